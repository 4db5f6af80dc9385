/*
 * Mutable holder with no constructor, so both fields stay null until assigned.
 */
package app.model;

import android.content.pm.PackageInfo;

/**
 * A parsed app archive: its path and what the package manager read from it.
 */
public final class PackageEntry {
    public String name;
    public PackageInfo info;
}
