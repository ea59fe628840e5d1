/*
 * Image roles; Image.init matches XML ImageType text against these constant names exactly.
 */
package hu.garvetro.cflow.model;

public enum ImageType {
    Package,
    Cocktail,
    CocktailThumb,
    Ingredient,
    IngredientCabinetActive,
    IngredientCabinetInActive,
    Category,
    Tag,
    TagBackground,
    PackageBanner,
    AppBackground,
    PackagePreview
}
