package hu.garvetro.cflow.model;

import java.io.Serializable;

/**
 * The Enum LocationType.
 */
public enum LocationType implements Serializable {

    /** the resource type. */
    Resource,
    /** the isolatedstorage type. */
    IsolatedStorage,
    /**
     * Ingredient.getBitmapImage has no branch for Online, so such images load as null.
     */
    Online;
}
