package com.galsaza.ndk;

/**
 * Stand-in for the app's native library, which is not in the tree: it encrypts a music service's
 * password for the speaker with a key that nothing here holds. The password is handed on as it
 * is, so the speaker refuses the login and the page shows its login failure.
 */
public class WiimuNDK {

    public String encryptPwd(String password) {
        return password;
    }
}
