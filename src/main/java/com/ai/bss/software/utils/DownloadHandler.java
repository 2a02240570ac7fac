/*
 * Reads a named file's bytes from a given folder for a download request, optionally starting at a
 * resume position. Names are checked before any read: a name is refused if its path segments, raw
 * or URL-decoded, climb above the folder. Refused names and read failures both come back as null
 * instead of an exception.
 */
package com.ai.bss.software.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

public class DownloadHandler {
    private final ProjectResourceLocator resourceLocator;

    public DownloadHandler() {
        this.resourceLocator = new ProjectResourceLocator();
    }

    public byte[] handle(DownloadRequest request,String folder) {
        byte[] resource=null;
        if (!isInsideFolder(request.getFileName())) {
            return null;
        }
        try{
            resource = resourceLocator.getBinaryResource(folder+"/"+request.getFileName());
            // resume: return the remainder of the file from the requested position, none past its end
            if (request.getPosition() > 0) {
                // For example, a 100-byte file with position 30 returns the last 70 bytes;
                // position 150 is clamped to 100 and yields an empty array.
                resource=Arrays.copyOfRange(resource,Math.min(request.getPosition(),resource.length),resource.length);
            }
        }catch(IllegalStateException e){
            return null;
        }
        return resource;
    }

    private static boolean isInsideFolder(String fileName) {
        if (fileName == null) {
            return false;
        }
        String decoded;
        try {
            decoded = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return false;
        }
        // Both forms are checked because an encoded name such as "%2e%2e" only becomes ".." after
        // decoding.
        return hasNoParentEscape(fileName) && hasNoParentEscape(decoded);
    }

    private static boolean hasNoParentEscape(String name) {
        int depth = 0;
        // Backslashes count as separators; for "a/../.." the depth goes 1, 0, then -1, so the name
        // is refused.
        for (String segment : name.replace('\\', '/').split("/")) {
            if ("..".equals(segment)) {
                if (--depth < 0) {
                    return false;
                }
            } else if (!segment.isEmpty() && !".".equals(segment)) {
                depth++;
            }
        }
        return true;
    }
}
