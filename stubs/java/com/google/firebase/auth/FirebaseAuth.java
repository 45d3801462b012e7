// Stand-in for Firebase Auth (not the real library): a sign-in service whose accounts are held in
// memory for the whole process. Results are real play-services Tasks, already complete when
// returned; their listeners run on the main thread. Auth-state listeners are posted to the main
// looper when added and on every sign-in and sign-out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String TAG = "FirebaseAuth";
    private static final Pattern EMAIL =
            Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*\\.[A-Za-z]{2,}");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** An account: its password and its user. */
    private static final class Account {
        final String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account;
        synchronized (accounts) {
            // A null or empty e-mail gives a failed task here, and a null password gives
            // ERROR_WRONG_PASSWORD, while the real method throws IllegalArgumentException for a
            // null or empty e-mail or password.
            if (!isEmail(email)) {
                return Tasks.forException(malformed());
            }
            account = accounts.get(key(email));
        }
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "No account exists for this e-mail address."));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_WRONG_PASSWORD", "The password is wrong for this account."));
        }
        return signIn(account.user);
    }

    /** Creates the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Account account;
        synchronized (accounts) {
            // As in sign-in, a null or empty e-mail or password fails the task here instead of
            // throwing IllegalArgumentException as the real method does.
            if (!isEmail(email)) {
                return Tasks.forException(malformed());
            }
            if (password == null || password.length() < 6) {
                return Tasks.forException(new FirebaseAuthWeakPasswordException(
                        "ERROR_WEAK_PASSWORD", "The password must have at least 6 characters.",
                        "Password should be at least 6 characters"));
            }
            if (accounts.containsKey(key(email))) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "ERROR_EMAIL_ALREADY_IN_USE", "An account already uses this e-mail address."));
            }
            account = new Account(password, new FirebaseUser(randomId(28), email));
            accounts.put(key(email), account);
        }
        return signIn(account.user);
    }

    /** No mail can be sent here: a request for a known address is logged and succeeds. */
    public Task<Void> sendPasswordResetEmail(String email) {
        boolean known;
        synchronized (accounts) {
            if (!isEmail(email)) {
                return Tasks.forException(malformed());
            }
            known = accounts.containsKey(key(email));
        }
        if (!known) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "No account exists for this e-mail address."));
        }
        Log.i(TAG, "password reset e-mail requested for " + email);
        return Tasks.forResult(null);
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            for (AuthStateListener listener : listeners) {
                notifyLater(listener);
            }
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            notifyLater(listener);
        }
        return Tasks.forResult((AuthResult) () -> user);
    }

    /** Tells a listener the current state from the main looper, if it is still registered. */
    private void notifyLater(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    private static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }

    private static FirebaseAuthInvalidCredentialsException malformed() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The e-mail address is malformed.");
    }

    static String randomId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
