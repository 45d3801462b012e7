/*
 * Runs driver sign-up: a form whose fields are checked as the user types, creation of a Firebase
 * Authentication account, and a Driver record written under Drivers/<uid>. Each field's
 * TextWatcher updates one boolean flag and then sets the register button's enabled state from
 * allFieldsValid. The click handler shows a progress dialog, creates the account, sets the display
 * name and then calls saveDriver, which writes the record and opens Splash. A failed account
 * creation is sorted by exception type into different dialogs. The city spinner is filled from the
 * "ciudades" node.
 */
package com.velnoren.domiappdriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.Splash;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registro extends AppCompatActivity {
    /**
     * ButterKnife.bind in onCreate injects these views, so they are null before that call.
     */
    @BindView(R.id.etRegistroNombre) EditText etNombre;
    @BindView(R.id.etRegistroApellido) EditText etApellido;
    @BindView(R.id.etRegistroCedula) EditText etCedula;
    @BindView(R.id.etRegistroTelefono) EditText etTelefono;
    @BindView(R.id.etRegistroEmail) EditText etCorreo;
    @BindView(R.id.etRegistroPass) EditText etPassword;
    @BindView(R.id.etRegistroConfirmPass) EditText etConfPassword;
    @BindView(R.id.etRegistroModelo) EditText etModelo;
    @BindView(R.id.etRegistroPlaca1)
    EditText etPlaca1;
    @BindView(R.id.etRegistroPlaca2)
    EditText etPlaca2;
    @BindView(R.id.etRegistroMarca)
    EditText etMarca;
    @BindView(R.id.btnRegistro)
    Button btnRegistro;
    @BindView(R.id.etRegistroCiudad)
    Spinner etCiudad;

    private DatabaseReference database;
    private FirebaseAuth auth;
    /**
     * All flags start false, so the button stays disabled until every field has been edited into a
     * valid state. The password field has no flag of its own. passwordConfirmValid is recomputed
     * when either password field changes.
     */
    boolean nameValid = false, lastNameValid = false, cedulaValid = false,
            phoneValid = false, emailValid = false, passwordConfirmValid = false,
            marcaValid = false, placa1Valid = false, placa2Valid = false,
            modeloValid = false;
    String tag = Registro.class.getSimpleName();
    /**
     * A new dialog is created on each register click; the callbacks dismiss it only if it is still
     * showing, and they show an error dialog only in that case.
     */
    MaterialDialog loadingDialog;

    /**
     * Reads the form at call time, which comes after the asynchronous account creation and profile
     * update.
     */
    private void saveDriver(String token, String uid) {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        long creado = System.currentTimeMillis();
        // Email, cedula and both plate halves are trimmed, and the halves are joined with a dash,
        // so "ABC" and "123" give "ABC-123". The values not taken from the form are fixed: zero
        // counters and coordinates, the text "null" in several string slots, a 5.0 rating, and the
        // creation time in two slots. The cast of the selected spinner item gives null when no
        // city is loaded.
        Driver driver = new Driver(
                uid,
                etNombre.getText().toString(),
                etApellido.getText().toString(),
                etCorreo.getText().toString().trim(), etTelefono.getText().toString(),

                0,
                0,
                0,
                0,
                0.0,
                0.0,
                "null",

                etMarca.getText().toString(),
                etCedula.getText().toString().trim(),
                etPlaca1.getText().toString().trim() + "-" + etPlaca2.getText().toString().trim(),
                "null",
                "null",
                "null",
                "null",
                "null",
                "null", creado, etModelo.getText().toString(), false, creado,
                "",
                5.0f, 0, 0, 0, 0, 0, 0, "",
                (String) etCiudad.getSelectedItem());

        // setValue is not awaited; the dialog closes and Splash opens right away.
        rootRef.child("Drivers").child(uid).setValue(driver);
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        startActivity(new Intent(this, Splash.class));
        finish();
    }

    /**
     * Passes at six characters or more: "abc12" fails and "abc123" passes; a null argument would
     * throw.
     */
    public static boolean isPasswordLongEnough(String pass) {
        return pass.length() >= 6;
    }

    /**
     * Exact, case-sensitive comparison with the password field's current text.
     */
    private boolean passwordMatches(String text) {
        return text.equals(etPassword.getText().toString());
    }

    /**
     * Every watcher calls this after updating its own flag, so it alone decides whether
     * btnRegistro is enabled.
     */
    private boolean allFieldsValid() {
        return nameValid && lastNameValid && cedulaValid && phoneValid &&
                emailValid && passwordConfirmValid && marcaValid && placa1Valid &&
                placa2Valid && modeloValid;
    }

    /**
     * Bound to btnRegistro, which is enabled only while allFieldsValid holds.
     */
    @OnClick(R.id.btnRegistro)
    public void Registro(View v) {
        // Cancelling the progress dialog, for example with back, finishes the activity; the auth
        // callbacks then find it not showing and open no error dialog.
        loadingDialog = new MaterialDialog.Builder(this)
                .title("Un momento")
                .content("Estamos cargando los datos!")
                .progress(true, 0)
                .cancelListener((dialogInterface -> finish()))
                .show();


        // The password comes from the confirmation field, which matched etPassword when the button
        // was last enabled, since passwordConfirmValid requires a match. The email is passed
        // untrimmed here.
        auth.createUserWithEmailAndPassword(etCorreo.getText().toString(), etConfPassword.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.d("Register Firebase", "createUserWithEmail:success");
                            // After a successful create, the new account is the signed-in user,
                            // whose uid keys the Driver record.
                            final FirebaseUser user = auth.getCurrentUser();
                            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                    .setDisplayName(etNombre.getText().toString() + " " + etApellido.getText().toString())
                                    .build();

                            assert user != null;
                            user.updateProfile(profileUpdates)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Log.d("Update Firebase", "User profile updated.");
                                            }
                                            // The Driver record is written once the profile update
                                            // ends, even if it failed, so the account has its data.
                                            saveDriver(user.getIdToken(true).toString(), user.getUid());
                                        }
                                    });

                        } else {
                            Log.w("Register Firebase", "createUserWithEmail:failure", task.getException());
                            // Rethrowing the task's exception lets the catch clauses sort it by
                            // type. FirebaseAuthWeakPasswordException is a subclass of
                            // FirebaseAuthInvalidCredentialsException, so its clause must stay
                            // first or the code no longer compiles.
                            try {
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException weakPassword) {
                                Log.d("Register Firebase", "onComplete: weak_password");
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();

                                    // The weak-password dialog empties both password fields and
                                    // puts the cursor in the first one.
                                    new MaterialDialog.Builder(Registro.this)
                                            .title("Password mal escrita")
                                            .content("La contraseña esta mal escrita")
                                            .positiveText("Reintentar")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    // Clearing each field fires its watcher, which
                                                    // recomputes passwordConfirmValid and the button
                                                    // state.
                                                    etPassword.setText("");
                                                    etConfPassword.setText("");
                                                    etPassword.requestFocus();
                                                }
                                            })
                                            .show();
                                }
                            } catch (FirebaseAuthInvalidCredentialsException malformedEmail) {
                                // A malformed email comes back as invalid credentials; the retry
                                // button only moves focus to the email field.
                                Log.d("Register Firebase", "onComplete: malformed_email");
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();

                                    new MaterialDialog.Builder(Registro.this)
                                            .title("Correo mal escrito")
                                            .content("El correo esta mal escrito")
                                            .positiveText("Reintentar")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    etCorreo.requestFocus();
                                                }
                                            })
                                            .show();
                                }
                            } catch (FirebaseAuthUserCollisionException existEmail) {
                                // A collision means the email already has an account. The positive
                                // button leaves for the welcome screen, and the negative one
                                // returns to the form as it was.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();

                                    new MaterialDialog.Builder(Registro.this)
                                            .title("Correo ya existe")
                                            .content("Parece que ya ahi una cuenta con el correo que ingresaste")
                                            .positiveText("Iniciar sesión")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(Registro.this, welcome.class));
                                                    finish();
                                                }
                                            })
                                            .negativeText("Regresar")
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            } catch (Exception e) {
                                // Any other failure, such as a network error, gets the connection
                                // dialog.
                                Log.d("Register Firebase", "onComplete: " + e.getMessage());
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    // This dialog attaches no callback to its button.
                                    new MaterialDialog.Builder(Registro.this)
                                            .title("Upss!! Ha ocurrido un error")
                                            .content("No hemos podido registrarte, revisa tu conexión a internet")
                                            .positiveText("Reintentar")
                                            .show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the default back action with a confirmation. Only the positive button finishes the
     * activity; the negative one keeps the form.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("¡Tienes datos sin guardar!")
                .content("¿Seguro que quieres salir sin completar tú registro?")
                .positiveText("No guardar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("Continuar")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first; the
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registro);
        // Binding must follow setContentView so that the views exist; every watcher below reads
        // bound views.
        ButterKnife.bind(this);
        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        etNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three characters or more; unlike most fields, no error text is shown.
                nameValid = s.toString().length() >= 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });
        etApellido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameValid = s.toString().length() >= 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });
        etCedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same three-character rule as the names; the characters are not required to be
                // digits.
                cedulaValid = s.toString().length() >= 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etTelefono.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires exactly ten characters of any kind, so "3001234567" passes and a
                // nine-digit number shows the error.
                if (s.toString().length() != 10) {
                    etTelefono.setError("Debes introducir un número de telefono válido");
                }
                phoneValid = s.toString().length() == 10;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etCorreo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                Matcher matcher = pattern.matcher(s.toString());
                // With both anchors, find has to match the whole text, so a trailing space fails.
                if (!matcher.find()) {
                    etCorreo.setError("Correo Inválido");
                    emailValid = false;
                } else {
                    emailValid = true;
                }
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password validity reaches allFieldsValid solely through the confirmation match,
                // which is checked again here.
                if (!isPasswordLongEnough(s.toString())) {
                    etPassword.setError("La contraseña debe tener 6 o mas caracteres");
                }
                passwordConfirmValid = passwordMatches(etConfPassword.getText().toString());
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etConfPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compared with the password field's current text; two empty fields count as
                // matching.
                if (!passwordMatches(s.toString())) {
                    etConfPassword.setError("Las contraseñas no coinciden");
                }
                passwordConfirmValid = passwordMatches(s.toString());
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etMarca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least 3 characters are required, so "Kia" passes.
                if (s.toString().length() < 3) {
                    etMarca.setError("Debes ingresar los datos correctos");
                }
                marcaValid = s.toString().length() >= 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etPlaca1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each plate half must be exactly three characters; letters and digits are not
                // told apart.
                if (s.toString().length() != 3) {
                    etPlaca1.setError("Debes ingresar la placa correcta");
                }
                placa1Valid = s.toString().length() == 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etPlaca2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 3) {
                    etPlaca2.setError("Debes ingresar la placa correcta");
                }
                placa2Valid = s.toString().length() == 3;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        etModelo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly four characters, so "2018" passes; any four-character text also passes.
                if (s.toString().length() != 4) {
                    etModelo.setError("Debes ingresar un año");
                }
                modeloValid = s.toString().length() == 4;
                btnRegistro.setEnabled(allFieldsValid());
            }
        });

        // The spinner is attached to the adapter at once and filled asynchronously.
        // ArrayAdapter.add refreshes the list by default. saveDriver reads the selected item; with
        // no city loaded it stores none, and the main screen asks for it.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // The adapter is a local variable; the listener's closure keeps it reachable so that names
        // can be added later.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        // addValueEventListener delivers the current children and delivers them again after each
        // later change under "ciudades"; every delivery adds each name it finds.
        rootRef.child("ciudades").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.d("BARRIOS", data.toString());
                    // Each child of "ciudades" contributes its "nombre" value. A child without
                    // that key is skipped.
                    String ciudad = data.child("nombre").getValue(String.class);

                    if (ciudad != null) adapter.add(ciudad);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        etCiudad.setAdapter(adapter);
    }
}
