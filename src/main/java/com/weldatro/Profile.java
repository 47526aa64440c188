/*
 * Shows the username, name, email and mobile number that MainActivity saved at login, and logs the
 * user out. Logout clears the Is_Login flag, so MainActivity shows its login form again, and
 * finishes the hosting activity so that back does not return here.
 */
package com.weldatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weldatro.Utils.Prefs;

public class Profile extends Fragment {

    Context context;

    public EditText username, name, mail ,phone_no;
    Button btn_profile_Logout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        username = view.findViewById(R.id.username);
        name = view.findViewById(R.id.name);
        mail = view.findViewById(R.id.mail);
        phone_no = view.findViewById(R.id.phone_no);
        btn_profile_Logout = view.findViewById(R.id.btn_profile_Logout);



        context=getActivity();


        // A key that was never saved shows as an empty field.
        username.setText(Prefs.getPrefString(context,"Username",""));
        name.setText(Prefs.getPrefString(context,"Name",""));
        mail.setText(Prefs.getPrefString(context,"Email",""));
        phone_no.setText(Prefs.getPrefString(context,"Mobile_No",""));

        btn_profile_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is cleared. The token and profile fields stay in preferences until
                // the next login overwrites them.
                Prefs.savebooleanPreferance(context,"Is_Login",false);

                // MainActivity is started, and this screen is finished so that back does not
                // bring the profile again.
                Intent  intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });

        return view;
    }
}
