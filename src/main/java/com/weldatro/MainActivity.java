/*
 * Logs the user in and stores the account details that the other screens read. If the Is_Login
 * flag is already set, it forwards to Main2Activity at once. Otherwise the button sends the
 * entered username and password through Retrofit. A result of "1" with a record saves the token
 * and profile fields to preferences, and only an account of type "User" sets the flag and opens
 * Main2Activity.
 */
package com.weldatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldatro.Model.LoginResponce;
import com.weldatro.Retrofit.RetrofitClient;
import com.weldatro.Retrofit.RetrofitInterface;
import com.weldatro.Utils.AlertDialogBox;
import com.weldatro.Utils.Prefs;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    AlertDialog.Builder builder;
    Context context;
    public  String token1,devicetoken;
    EditText et_user_name, et_password;
    Button btn_login;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who logged in and did not log out goes straight on to the main screen.
        if (Prefs.getbooleanPreferance(this,"Is_Login",false)) {
            startActivity(new Intent(this, Main2Activity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        et_user_name = findViewById(R.id.user_name);
        et_password = findViewById(R.id.password);
        btn_login = findViewById(R.id.btn1);
        context = this;


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doLogin();


            }
        });

       
    }

    /**
     * The fields are sent as typed, so empty fields go to the server as empty strings. Every
     * failure path ends in a toast or an alert.
     */
    public void doLogin(){


        Call<LoginResponce> call = RetrofitClient.getClient().create(RetrofitInterface.class).login(et_user_name.getText().toString(),et_password.getText().toString());
        call.enqueue(new retrofit2.Callback<LoginResponce>() {
            @Override
            public void onResponse(Call<LoginResponce> call, Response<LoginResponce> response) {

                // An HTTP error status has no body, so its status message is shown instead.
                if (response.body() == null) {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A result other than "1" is only logged here; the toast in the else branch below
                // still reports it.
                if (!response.body().getResult().equals("1")) {


                    Log.e("gh", "fg");

                 
                }

                if (response.body().getResult().equals("1") && response.body().getRecord() != null) {

                    // The token and profile fields are stored before the user type is checked.
                    // Home reads Token and Company_ID, and Profile reads the name, email and phone
                    // fields.
                    Prefs.SaveToken(context,"Token",response.body().getApi_token());


                        devicetoken=Prefs.getDeviceToken(context,"Token","");


                        Prefs.savePreferance(context,"ID",response.body().getRecord().getId());
                        Prefs.savePreferance(context,"Username",response.body().getRecord().getUsername());
                        Prefs.savePreferance(context,"Email",response.body().getRecord().getEmail());
                        Prefs.savePreferance(context,"Company_ID",response.body().getRecord().getCompany_id());
                        Prefs.savePreferance(context,"Mobile_No",response.body().getRecord().getMobile_number());
                        Prefs.savePreferance(context,"Name",response.body().getRecord().getName());

                     
                        // Only the exact, case-sensitive string "User" is let in. Any other type
                        // gets an alert, and the login flag stays unset.
                        if (response.body().getRecord().getUser_type().equals("User")) {

                     // This is the only place that sets the flag, and onCreate checks it to skip
                     // this screen next time. Profile clears it on logout.
                     Prefs.savebooleanPreferance(context,"Is_Login",true);
                     Intent  intent = new Intent(MainActivity.this, Main2Activity.class);
                     startActivity(intent);

                        } else {
                            AlertDialogBox.AlertMessage(MainActivity.this,"You are not Athorized");
                        }
                }else {
                    // Reached for a result other than "1" or a missing record, and shows the
                    // server's message.
                    Toast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponce> call, Throwable t) {

                Toast.makeText(context,"Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
