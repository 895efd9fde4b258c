package com.mellador.unionsdk.model;

/**
 * An ad position handed to AdController by the host app.
 */
public class PosInfo {
}
