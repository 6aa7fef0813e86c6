/*
 * Keeps a single Retrofit instance, wired to the OkHttpClient from OkHttpClientFactory, the base
 * URL from ApiConfig and the RxJava 3 call adapter.
 */
package api.client;

import com.calnero.basemodule.networks.config.GsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    public static OkHttpClient httpClient;

    public RetrofitClient() {
        retrofit = buildRetrofit();
    }

    /**
     * Created when the class loads, so the base URL is read once at that point; because retrofit
     * then stays non-null, later configuration changes do not reach it.
     */
    public static RetrofitClient retrofitClient = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return retrofitClient;
    }

    public static Retrofit retrofit;


    /**
     * Builds only while the static retrofit is null and reuses an httpClient that is already set,
     * so every instance shares one client and one Retrofit.
     */
    public final Retrofit buildRetrofit() {
        if (retrofit == null) {
            if (httpClient == null) {
                // 初始化 OkHttpClient 对象
                httpClient = OkHttpClientFactory.createClient();
            }
            // 构建 Retrofit 对象
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.createDefault())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(httpClient) // 设置 OkHttpClient 实例
                    .build();
        }
        return retrofit;
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }
}
