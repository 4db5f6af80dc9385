/*
 * Declares an empty class whose companion object has no members.
 */
package org.calnelor.utils

class ServerConfig {
    companion object
}
