/*
 * Decides where the app goes at launch. The auth listener is added in onStart and removed in
 * onStop. A signed-in user triggers a read of Drivers/uid three seconds later: active drivers go
 * to MainActivity and inactive ones to RegistroComplete. A missing record signs the user out, and
 * a signed-out state or a cancelled read goes to welcome. onCreate also logs a base64 SHA digest
 * of each signing certificate.
 */
package com.velnoren.domiappdriver;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.velnoren.domiappdriver.login.RegistroComplete;
import com.velnoren.domiappdriver.login.welcome;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash extends AppCompatActivity {

    private static final String TAG = Splash.class.getSimpleName();

    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Runs the delayed profile load on the main thread; onStop clears it so that a stopped splash
     * does not start navigation.
     */
    private Handler handler = new Handler();



    /**
     * A single read, so later changes to the driver record do not navigate again.
     */
    private void loadUserInfo(final FirebaseUser user) {
        Log.d(TAG, "getInfoUser");
        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();


        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Driver current = dataSnapshot.getValue(Driver.class);

                Log.d("activo", "onDataChange");

                if (current != null) {
                    Log.w(TAG , current.toString());
                    Log.d("activo", "no null");


                    boolean activo =  current.isActivo();
                    Log.d("activo", String.valueOf(activo));

                    if (activo) {
                        startActivity(new Intent(Splash.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(Splash.this, RegistroComplete.class));
                        finish();
                    }
                } else {
                    // Signing out fires the auth listener again with no user, and that listener
                    // opens welcome.
                    auth.signOut();
                    Log.d("activo", "nulll");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                // A denied or failed read is treated the same as being signed out.
                startActivity(new Intent(Splash.this, welcome.class));
                finish();
            }


        };

        mFirebaseDatabaseReference.child("Drivers").child(user.getUid()).addListenerForSingleValueEvent(postListener);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        auth = FirebaseAuth.getInstance();

        // Firebase calls this listener when it is registered as well as on each sign-in or
        // sign-out, so every onStart makes a routing decision.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {

                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());

                    // The profile read starts 3000 ms after the sign-in state is reported, which
                    // keeps the splash screen visible for that time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUserInfo(user);
                        }
                    }, 3000);
                } else {
                    Log.w(TAG, "userLoc no liging");
                    startActivity(new Intent(Splash.this, welcome.class));
                    finish();
                }
            }
        };





        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The Java "SHA" algorithm name gives SHA-1; the digest is logged at error level
                // once for each signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is attached only while the activity
        // is started.
        auth.addAuthStateListener(authListener);

    }

    @Override
    protected void onStop() {
        // Without this, a sign-in change while the splash is stopped could still start another
        // activity.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
        // onStart posts the delayed load again through the auth listener.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
