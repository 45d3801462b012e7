/*
 * Driver login screen. A tap on the login button shows a progress dialog and rejects text without
 * '@'. It then queries the Usuarios node for a record whose correo equals the trimmed address, and
 * a match stops the login. Otherwise signInWithEmail signs in with Firebase Authentication, and on
 * success checkDriverRecord requires a non-empty record under Drivers/<uid> before opening Splash.
 * Every failure path closes progressDialog, the state shared by all these callbacks, and shows a
 * dialog chosen by the kind of error.
 */
package com.velnoren.domiappdriver.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velnoren.domiappdriver.App;
import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.Splash;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class welcome extends AppCompatActivity{

    /**
     * Set in onCreate; both sign-in and sign-out go through this instance.
     */
    private FirebaseAuth auth;
    private String pendingEmail = "";
    /**
     * Address input, trimmed before it is queried or used for sign-in.
     */
    @BindView(R.id.tilCorreoE4) TextInputLayout tilCorreo;
    /**
     * Password input, trimmed before sign-in.
     */
    @BindView(R.id.tilPasswordE4) TextInputLayout tilPass;
    /**
     * Created anew on each login tap and read by the later callbacks, which act only while it is
     * still showing. Cancelling it finishes the activity, so no result dialog follows a cancel.
     */
    MaterialDialog progressDialog ;

    /**
     * Second stage after a successful sign-in: reads Drivers/<uid> once. A signed-in account
     * without a usable driver record is signed out, so the app is not left logged in as a
     * non-driver.
     */
    private void checkDriverRecord(FirebaseUser user) {
        FirebaseDatabase.getInstance().getReference().child("Drivers").child(user.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snapshot) {
                        // exists() is false for a missing path. A record that is a plain value
                        // exists but has 0 children, so it still fails the count test.
                        boolean exists = snapshot.exists();
                        long count = snapshot.getChildrenCount();
                        // The screen moves on only when both checks pass; otherwise the account
                        // is signed out again, as Splash does, and registration is offered.
                        if (exists && count > 0) {
                            Driver driver = snapshot.getValue(Driver.class);
                            Log.d("response", "USUARIO SI EXISTE");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Splash is started and this screen is finished, so back does not
                            // return to the login form.
                            startActivity(new Intent(welcome.this, Splash.class));
                            finish();
                        } else {
                            // Sign-out happens even when the progress dialog was already cancelled
                            // and no dialog will be shown.
                            auth.signOut();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                new MaterialDialog.Builder(welcome.this)
                                        .title("Cuenta no existe")
                                        .content("El correo ingresado no esta asociado a ninguna cuenta, deseas registrarte?")
                                        .positiveText("Registrarme")
                                        .onPositive((dialog, which) -> startActivity(new Intent(welcome.this, Registro.class)))
                                        .negativeText("Reintentar").show();
                            }
                        }
                    }

                    // The read failed or was refused. The account stays signed in, and the dialog
                    // offers wireless settings or leaving the screen.
                    @Override public void onCancelled(DatabaseError error) {
                        Log.d("Registro, failed", error.getMessage());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            new MaterialDialog.Builder(welcome.this)
                                    .title("Upss!! Ha ocurrido un error")
                                    .content("No hemos podido loguearte, revisa tu conexión a internet")
                                    .positiveText("Ir a ajustes")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            // Opens the system wireless settings; this screen
                                            // stays in the back stack for the return.
                                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                        }
                                    }).negativeText("Salir").onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * First stage after the Usuarios check: signs in with the trimmed address and password. The
     * listener is scoped to this activity, so it is removed if the activity stops before the task
     * completes.
     */
    private void signInWithEmail(final String emailAndroid, final String passwordDriver) {
        auth.signInWithEmailAndPassword(emailAndroid, passwordDriver)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            Log.d("Login Firebase", "signInWithEmail:success");
                            // After a successful task, getCurrentUser is the account just signed
                            // in, and its uid keys the driver record.
                            FirebaseUser user = auth.getCurrentUser();
                            assert user != null;
                            checkDriverRecord(user);
                        } else {
                            Log.w("Login Firebase", "signInWithEmail:failure", task.getException());
                            // Rethrowing the logged failure lets the catch clauses choose a dialog
                            // by exception type. Any other type gets the connection dialog.
                            try {
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException e) {
                                // This clause must stay ahead of the credentials clause: the
                                // weak-password type extends
                                // FirebaseAuthInvalidCredentialsException, and Java rejects a
                                // subclass catch placed after its superclass.
                                Log.d("Register Firebase", "onComplete: weak_password");
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    new MaterialDialog.Builder(welcome.this)
                                            .title("Password mal escrita")
                                            .content("La contraseña esta mal escrita")
                                            .positiveText("Reintentar").onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            // The password field is emptied and focused for a
                                            // fresh entry.
                                            tilPass.getEditText().setText("");
                                            tilPass.requestFocus();

                                        }
                                    }).show();
                                }
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                // If sign in fails, display a message to the user. The same type
                                // covers a malformed address and a wrong password.
                                final boolean wrongPassword = !"ERROR_INVALID_EMAIL".equals(e.getErrorCode());
                                // Only the code ERROR_INVALID_EMAIL counts as a bad address. Any
                                // other code of this type, for instance ERROR_WRONG_PASSWORD, gets
                                // the password wording and focuses the password field.
                                Log.d("Register Firebase", "onComplete: " + e.getErrorCode());
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    new MaterialDialog.Builder(welcome.this)
                                            .title(wrongPassword ? "Password mal escrita" : "Correo mal escrito")
                                            .content(wrongPassword ? "La contraseña esta mal escrita" : "El correo esta mal escrito")
                                            .positiveText("Reintentar").onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            (wrongPassword ? tilPass : tilCorreo).requestFocus();

                                        }
                                    }).show();
                                }
                            } catch (FirebaseAuthInvalidUserException e) {

                                // If sign in fails, display a message to the user.
                                Log.d("Register Firebase", "onComplete: malformed_email");
                                // Reached for example when no account has this address. The dialog
                                // offers registration, and Reintentar only closes it so the form
                                // keeps its contents.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    new MaterialDialog.Builder(welcome.this)
                                            .title("Cuenta no existe")
                                            .content("El correo ingresado no esta asociado a ninguna cuenta, deseas registrarte?")
                                            .positiveText("Registrarme")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(welcome.this, Registro.class));
                                                }
                                            }).negativeText("Reintentar").onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }

                            } catch (Exception e) {
                                // Any other exception, a network failure for instance, ends here.
                                // Its dialog only closes, and the user taps login again.
                                Log.d("Register Firebase", "onComplete: " + e.getMessage());
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    new MaterialDialog.Builder(welcome.this)
                                            .title("Upss!! Ha ocurrido un error")
                                            .content("No hemos podido loguearte, revisa tu conexión a internet")
                                            .positiveText("Reintentar").show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Both inputs are trimmed once and captured as finals for the callbacks. The '@' check reads
     * the untrimmed text, so ' a@b ' passes and 'ab' fails.
     */
    @OnClick(R.id.btnIngresarE4) public void ingresar(View view){
        final String correo = tilCorreo.getEditText().getText().toString().trim();
        final String pass = tilPass.getEditText().getText().toString().trim();

        progressDialog = new MaterialDialog.Builder(this)
                .title("Un momento")
                .content("Estamos cargando los datos!")
                .progress(true, 0)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                }).show();

        if(tilCorreo.getEditText().getText().toString().contains("@")) {
            // Reads once every Usuarios entry whose correo child equals the trimmed address. The
            // comparison is exact, so letter case must match too.
            FirebaseDatabase.getInstance().getReference().child("Usuarios").orderByChild("correo").equalTo(correo).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    long count = snapshot.getChildrenCount();
                    // One or more matches mean the address is registered as a Usuario, so the
                    // login stops here and no sign-in is attempted.
                    if (count >=1) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            new MaterialDialog.Builder(welcome.this)
                                    .title("Correo ya existe")
                                    .content("Esta cuenta esta registrada como Usuario, inicia sesion en Pedidos Ejemplo")
                                    .positiveText("Iniciar sesión")
                                    .cancelable(false)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.velnoren.appdomi");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        }
                    } else {
                        Log.d("response", "USUARIO NO EXISTE, REGISTRAR");
                        // No Usuario has this address, so sign-in continues. The progress dialog
                        // stays open through both remaining stages.
                        signInWithEmail(correo, pass);
                    }
                }

                // The Usuarios query failed, for example because of permissions or connectivity.
                // The same settings-or-exit dialog as in checkDriverRecord is shown.
                @Override public void onCancelled(DatabaseError error) {
                    Log.d("Registro, faile<zzd", error.getMessage());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        new MaterialDialog.Builder(welcome.this)
                                .title("Upss!! Ha ocurrido un error")
                                .content("No hemos podido loguearte, revisa tu conexión a internet")
                                .positiveText("Ir a ajustes")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                }).negativeText("Salir").onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                    }
                }
        });

    }else{
            // Rejected before any network call; the progress dialog opened above is closed
            // immediately.
            if(progressDialog.isShowing()) {progressDialog.dismiss();
                new MaterialDialog.Builder(welcome.this)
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

    /**
     * Opens registration and finishes this screen, so back from Registro does not lead here.
     */
    @OnClick(R.id.txtRegistrate) public void registar(View view){
        startActivity(new Intent(this, Registro.class));
        finish();
    }

    /**
     * The forgot-password screen is stacked on top, so this screen remains to return to.
     */
    @OnClick(R.id.txtOlvidoe4) public void olvido(View view){
        startActivity(new Intent(this, e5.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        App.getAnalytics().setCurrentScreen(this,"Welcome",null);
        // Assigned after binding. It is read only from tap handlers, which cannot run before
        // onCreate returns.
        auth = FirebaseAuth.getInstance();
    }

}
