package com.weldatro.Retrofit;

import com.weldatro.Model.DisplayData;
import com.weldatro.Model.LoginResponce;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The API server's requests.
 */
public interface RetrofitInterface {

    @FormUrlEncoded
    @POST("login")
    Call<LoginResponce> login(@Field("username") String username, @Field("password") String password);

    @GET("display")
    Call<DisplayData> displaydetail(@Query("api_token") String token, @Query("company_id") String companyId);
}
