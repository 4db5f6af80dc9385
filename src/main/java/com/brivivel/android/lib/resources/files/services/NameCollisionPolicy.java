/*
 * Choices for an upload whose remote path is taken. FileUploader acts only on RENAME and treats
 * every other value as no renaming.
 */
package com.brivivel.android.lib.resources.files.services;

/**
 * What an upload does when the remote path is taken: RENAME picks a free name.
 */
public enum NameCollisionPolicy {
    CANCEL, RENAME, OVERWRITE, ASK_USER
}
