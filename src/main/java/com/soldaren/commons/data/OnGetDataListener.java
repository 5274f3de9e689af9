package com.soldaren.commons.data;

/**
 * Listener a FreeRequest carries; DataServer.getData hands it on to the FreeResponse.
 */
public interface OnGetDataListener {
}
