/*
 * String constants that name the server environments. @StringDef lets lint flag String values
 * outside this set wherever @ServerType is applied.
 */
package com.dormerex.http;

import androidx.annotation.StringDef;

@StringDef({ServerType.RELEASE, ServerType.DEV, ServerType.DEBUG, ServerType.TEST, ServerType.TEST197, ServerType.PRERELEASE, ServerType.STANDALONE})
public @interface ServerType {
    String RELEASE = "release";
    String DEV = "develop";
    String DEBUG = "debug";
    String TEST = "test";
    String TEST197 = "test197";
    String PRERELEASE = "preRelease";
    String STANDALONE = "standalone";
}
