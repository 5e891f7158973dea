/*
 * Hosts a UserAgreementFragment in the container view and closes when the close button is pressed.
 * The fragment is added only on first creation, tagged with its simple class name, and on
 * recreation the instance the fragment manager restores is kept. The close listener is set on
 * every creation because the views are rebuilt each time.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.views.fragments.UserAgreementFragment;

import com.rey.material.widget.ImageButton;

public class UserAgreementActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_user_agreement);

        // The fragment is added only on first creation; afterwards the fragment manager restores it
        if(savedInstance == null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
            ft.replace(R.id.container, userAgreementFragment, UserAgreementFragment.class.getSimpleName());
            ft.commit();
        }

        // Cast to the material library's ImageButton, so btn_close in the layout has to be that
        // widget type.
        ImageButton btnExit = (ImageButton)findViewById(R.id.btn_close);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
