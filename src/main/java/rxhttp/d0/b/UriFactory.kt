/*
 * Declares the output-stream factory whose write target is a content Uri.
 */
package rxhttp.d0.b

import android.net.Uri

abstract class UriFactory : OutputStreamFactory<Uri>()
