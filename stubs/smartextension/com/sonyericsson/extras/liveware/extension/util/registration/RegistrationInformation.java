package com.sonyericsson.extras.liveware.extension.util.registration;

// BARE: filled by issue 6
public abstract class RegistrationInformation {
}
