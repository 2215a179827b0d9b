// Stand-in for FileTransfer, the maker's own Capacitor 2 plugin, which this project doesn't hold.
package com.melrinex.mobile.filetransfer;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

@NativePlugin
public class FileTransfer extends Plugin {}
