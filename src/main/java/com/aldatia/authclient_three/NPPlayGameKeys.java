package com.aldatia.authclient_three;

/**
 * Bundle keys of the onNPServiceListener events; read with toString().
 */
public enum NPPlayGameKeys {
    /**
     * The constant names are the bundle keys, so renaming one breaks the readers.
     */
    NPGameUid,
    TOKEN,
    IsGooglePlayBinding,
    ICONIMAGEURL,
    DISPLAYNAME
}
