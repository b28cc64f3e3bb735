/*
 * Adds nothing to FileProvider; it serves files under this class name.
 */
package ganesh.lyrical.ganeshStatus;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider{}
