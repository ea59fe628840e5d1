package app.network;

import c.f.c.j_2;

import h.u;
import h.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import k.t;
import k.x;
import k.z;

public class ApiClient {
    public static ApiClient instance;

    public static y okHttpClient;
    public static x retrofit;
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
            h.m0.a_2 logging = new h.m0.a_2();
            // set your desired log level
            h.m0.a_2.a_3 level = h.m0.a_2.a_3.NONE;
            if (level == null) {
                throw new NullPointerException("level == null. Use Level.NONE instead.");
            }
            logging.b = level;

            y.b_2 httpBuilder = new y.b_2();
            httpBuilder.a(new AuthInterceptor());
            httpBuilder.a(logging);
            okHttpClient = new y(httpBuilder);

            // builds the service client with a Gson converter and the platform defaults
            t platform = t.a;
            List converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            z.a("https://apiv2.service.example/", "baseUrl == null");
            u baseUrl = u.d("https://apiv2.service.example/");
            z.a(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.f;
            // The base URL must end in "/" so its last path segment is empty. Relative paths such
            // as "user/notes" are then appended below it.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                String message = "baseUrl must end in /: " + baseUrl;
                throw new IllegalArgumentException(message);
            }
            y client = okHttpClient;
            z.a(client, "client == null");
            z.a(client, "factory == null");
            j_2 gson = new j_2();
            k.a0.a.a_2 converterFactory = new k.a0.a.a_2(gson);
            z.a(converterFactory, "factory == null");
            converterFactories.add(converterFactory);
            Executor callbackExecutor = platform.a();
            List adapterFactories = new ArrayList<>(callAdapterFactories);
            adapterFactories.addAll(platform.a(callbackExecutor));
            // Capacity is one built-in converter, plus the added factories, plus the platform
            // ones. With the single Gson factory that is 2 plus the platform count.
            int converterCount = converterFactories.size() + 1;
            int capacity = platform.c() + converterCount;
            List converters = new ArrayList<>(capacity);
            converters.add(new k.a_2());
            converters.addAll(converterFactories);
            converters.addAll(platform.b());
            // Both lists are wrapped as unmodifiable before being handed over, so later edits to
            // the local lists cannot reach the client.
            List unmodifiableConverters = Collections.unmodifiableList(converters);
            List unmodifiableAdapterFactories = Collections.unmodifiableList(adapterFactories);
            retrofit = new x(client, baseUrl, unmodifiableConverters, unmodifiableAdapterFactories, callbackExecutor, false);

            service = retrofit.a(ApiService.class);
        }

        return service;
    }
}
