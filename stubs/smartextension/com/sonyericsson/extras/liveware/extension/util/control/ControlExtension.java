package com.sonyericsson.extras.liveware.extension.util.control;

// BARE: filled by issue 6
public abstract class ControlExtension {
}
