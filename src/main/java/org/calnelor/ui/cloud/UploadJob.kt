/*
 * Declares UploadJob as an empty class with no members.
 */
package org.calnelor.ui.cloud

class UploadJob
