/*
 * Password-reset screen: a tap on the send button opens a progress dialog, checks that the entered
 * text contains '@', and asks Firebase Authentication to mail a reset link to the trimmed address.
 * The completion callback replaces the progress dialog with a result dialog, so progressDialog is
 * the state shared by the tap handler and the callbacks. ButterKnife fills the views and the
 * company-name string in onCreate, which must run after setContentView so the ids resolve.
 */
package com.velnoren.domiappdriver.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velnoren.domiappdriver.App;
import com.velnoren.domiappdriver.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

public class e5 extends AppCompatActivity {

    /**
     * Despite its id, this field holds the e-mail address that is used both for the '@' check and
     * for the reset request.
     */
    @BindView(R.id.tilContraseñaE5) TextInputLayout tilCorreo;
    /**
     * Company name from resources, inserted into the success message.
     */
    @BindString(R.string.empresa_name) String empresa;

    /**
     * Callbacks act only while this dialog is still showing. Cancelling it finishes the screen, so
     * after a cancel no result dialog appears.
     */
    MaterialDialog progressDialog;

        /**
         * The field is reassigned on every tap, and callbacks read it when they run, so they
         * always act on the newest dialog.
         */
        @OnClick(R.id.btnContraseñaE5) public void enviar(View view){
            progressDialog = new MaterialDialog.Builder(this)
                    .title("Un momento")
                    .content("Estamos cargando los datos!")
                    .progress(true, 0)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            }).show();

            // Only a minimal check is made: any text with an '@', e.g. 'a@', goes on to Firebase.
            // The untrimmed text is tested here, while the request uses the trimmed text.
            if(tilCorreo.getEditText().getText().toString().contains("@")) {
                // The address is read from tilCorreo, the single field bound on this screen.
                FirebaseAuth.getInstance().sendPasswordResetEmail(tilCorreo.getEditText().getText().toString().trim())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override public void onComplete(Task<Void> task) {
                                // The success message is conditional: it says a mail arrives only
                                // if the address belongs to an account.
                                if (task.isSuccessful()) {
                                    if(progressDialog.isShowing()) {progressDialog.dismiss();
                                        new MaterialDialog.Builder(e5.this)
                                                .title("Revisa tu correo electrónico")
                                                .content("Si " + tilCorreo.getEditText().getText().toString().trim() +
                                                        " está asociado a una cuenta de " + empresa + ", debe recibir un correo electrónico con instrucciones sobre cómo crear una nueva contraseña.")
                                                .positiveText("OK")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                        // Finishing after OK returns to the screen that
                                                        // started this one.
                                                        finish();
                                                    }
                                                }).show();
                                    }

                                } else {
                                    Log.w("Register Firebase", "createUserWithEmail:failure", task.getException());
                                    // A refused address gets the dialog of the '@' check; any other
                                    // failure, such as a network error, is reported as well.
                                    if(progressDialog.isShowing()) {progressDialog.dismiss();
                                        // A FirebaseAuthInvalidCredentialsException is read as a
                                        // badly written address; any other exception type gets the
                                        // generic retry wording.
                                        boolean malformed = task.getException() instanceof FirebaseAuthInvalidCredentialsException;
                                        new MaterialDialog.Builder(e5.this)
                                                .title(malformed ? "Correo mal escrito" : "Upss!! Ha ocurrido un error")
                                                .content(malformed ? "El correo esta mal escrito" : "No hemos podido enviar el correo, intenta de nuevo")
                                                .positiveText("Reintentar")
                                                .onPositive((dialog, which) -> tilCorreo.requestFocus())
                                                .show();
                                    }
                                }
                            }
                        });
            }else{
                // Rejected locally: no request is sent, and the progress dialog opened above is
                // closed at once.
                if(progressDialog.isShowing()) {progressDialog.dismiss();
                    new MaterialDialog.Builder(e5.this)
                            .title("Correo mal escrito")
                            .content("El correo esta mal escrito")
                            .positiveText("Reintentar")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    tilCorreo.requestFocus();
                                }
                            }).show();
                }
            }
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_e5);
        ButterKnife.bind(this);
        // Reports this screen to analytics under the forgot-password screen name.
        App.getAnalytics().setCurrentScreen(this,"Olvido Password",null);
    }
}
