/*
 * Declares an empty class with no members, state or behavior.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

class AudioOutputUtils {
}
