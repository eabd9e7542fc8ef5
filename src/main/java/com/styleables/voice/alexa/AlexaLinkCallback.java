package com.styleables.voice.alexa;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * Outcome of checking or linking a speaker's Amazon Alexa account. The setup and settings pages
 * listen under several names; the defaults pass each name on to the outcome it stands for, so a
 * listener overrides only what it handles:
 * onReady (not signed in yet), onLoggedIn (signed in), onSplash (signed in, with the Amazon
 * profile to greet), onSkip (the user skipped), onLoggedOut, and onFailure.
 * AlexaAccountHelper calls, for each outcome, the one of its names that the listener overrides.
 */
public interface AlexaLinkCallback {

    default void onReady() {
    }

    default void onNotLoggedIn() {
        onReady();
    }

    default void onShowReady() {
        onReady();
    }

    default void onReadyInfo() {
        onReady();
    }

    default void onAccountNotLinked() {
        onReady();
    }

    default void onLoggedIn() {
    }

    default void onUserLogged() {
        onLoggedIn();
    }

    default void userAlreadyLogged() {
        onLoggedIn();
    }

    default void onLinked() {
        onLoggedIn();
    }

    default void onAccountLinked() {
        onLoggedIn();
    }

    default void onLinkSuccess() {
        onLoggedIn();
    }

    default void onLoginSuccess() {
        onLoggedIn();
    }

    default void onSuccess() {
        onLoggedIn();
    }

    default void onSplash(AlexaProfileInfo profileInfo) {
    }

    default void onAmazonSplash(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    default void amazonSplash(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    default void onProfile(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    default void onProfileInfo(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    default void onProfileLoaded(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    default void onProfileReceived(AlexaProfileInfo profileInfo) {
        onSplash(profileInfo);
    }

    /** The speaker's own (non-Amazon) splash: signed in without an Amazon profile to show. */
    default void onZentaliaSplash() {
        onLoggedIn();
    }

    default void vendorSplash() {
        onZentaliaSplash();
    }

    default void onSkip() {
    }

    default void onLoginSkipped() {
        onSkip();
    }

    default void onCancel() {
        onSkip();
    }

    default void onLoggedOut() {
    }

    default void onShowLogout() {
        onLoggedOut();
    }

    default void onFailure(Exception e) {
    }

    default void onError(Exception e) {
        onFailure(e);
    }

    default void onFailed(Exception e) {
        onFailure(e);
    }

    default void onLinkFailed(Exception e) {
        onFailure(e);
    }
}
