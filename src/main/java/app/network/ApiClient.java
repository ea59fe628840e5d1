package app.network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static ApiClient instance;

    public static OkHttpClient okHttpClient;
    public static Retrofit retrofit;
    public static ApiService service;

    public static ApiClient getInstance() {
        if(instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The client is built once and cached in static fields. AuthInterceptor calls back into this
     * method during a refresh, and by then service is already set.
     */
    public ApiService getService(){
        if(service == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.addInterceptor(new AuthInterceptor());
            httpBuilder.addInterceptor(logging);
            okHttpClient = httpBuilder.build();

            // builds the service client with a Gson converter; the base URL is a setting
            // (system property api.base.url) so that runs and tests can point it at a stand-in
            String baseUrl = System.getProperty("api.base.url", "https://apiv2.service.example/");
            Gson gson = new Gson();
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();

            service = retrofit.create(ApiService.class);
        }

        return service;
    }
}
