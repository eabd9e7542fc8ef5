package com.styleables.voice.alexa;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * Outcome of checking or linking a speaker's Amazon Alexa account. The setup and settings pages
 * listen under several names: AlexaAccountHelper calls onReady (not signed in yet), onLoggedIn
 * (signed in), onSplash (not signed in, with the Amazon profile to greet), onSkip (the speaker
 * has no Alexa) and onFailure, whose defaults pass the outcome on to the other names it goes
 * under, so a listener overrides one name for each outcome it handles. A sign-out ends in
 * onSuccess.
 */
public interface AlexaLinkCallback {

    default void onReady() {
        onNotLoggedIn();
        onShowReady();
        onReadyInfo();
        onAccountNotLinked();
        onLoggedOut();
        onZentaliaSplash();
        vendorSplash();
    }

    default void onNotLoggedIn() {
    }

    default void onShowReady() {
    }

    default void onReadyInfo() {
    }

    default void onAccountNotLinked() {
    }

    default void onLoggedOut() {
    }

    default void onZentaliaSplash() {
    }

    default void vendorSplash() {
    }

    default void onLoggedIn() {
        onUserLogged();
        userAlreadyLogged();
        onLinked();
        onAccountLinked();
        onLinkSuccess();
        onLoginSuccess();
        onSuccess();
        onShowLogout();
    }

    default void onUserLogged() {
    }

    default void userAlreadyLogged() {
    }

    default void onLinked() {
    }

    default void onAccountLinked() {
    }

    default void onLinkSuccess() {
    }

    default void onLoginSuccess() {
    }

    default void onSuccess() {
    }

    default void onShowLogout() {
    }

    default void onSplash(AlexaProfileInfo profileInfo) {
        onAmazonSplash(profileInfo);
        amazonSplash(profileInfo);
        onProfile(profileInfo);
        onProfileInfo(profileInfo);
        onProfileLoaded(profileInfo);
        onProfileReceived(profileInfo);
    }

    default void onAmazonSplash(AlexaProfileInfo profileInfo) {
    }

    default void amazonSplash(AlexaProfileInfo profileInfo) {
    }

    default void onProfile(AlexaProfileInfo profileInfo) {
    }

    default void onProfileInfo(AlexaProfileInfo profileInfo) {
    }

    default void onProfileLoaded(AlexaProfileInfo profileInfo) {
    }

    default void onProfileReceived(AlexaProfileInfo profileInfo) {
    }

    default void onSkip() {
        onLoginSkipped();
        onCancel();
    }

    default void onLoginSkipped() {
    }

    default void onCancel() {
    }

    default void onFailure(Exception e) {
        onError(e);
        onFailed(e);
        onLinkFailed(e);
    }

    default void onError(Exception e) {
    }

    default void onFailed(Exception e) {
    }

    default void onLinkFailed(Exception e) {
    }
}
