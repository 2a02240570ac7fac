/*
 * Loads a resource into bytes or UTF-8 text from a location string that Spring's ResourceUtils
 * resolves as a "classpath:" path, a URL or a file path. Each call opens and closes its own
 * stream, and I/O failures are rethrown as an unchecked IllegalStateException.
 */
package com.ai.bss.software.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

import org.springframework.util.ResourceUtils;
import org.springframework.util.StreamUtils;

public class ProjectResourceLocator {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public byte[] getBinaryResource(String location) {
        try (InputStream input = getInputStream(location)) {
            return StreamUtils.copyToByteArray(input);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot get resource", ex);
        }
    }

    public String getTextResource(String location) {
        try (InputStream input = getInputStream(location)) {
            return StreamUtils.copyToString(input, UTF_8);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot get resource", ex);
        }
    }

    private InputStream getInputStream(String location) throws IOException {
        // ResourceUtils throws FileNotFoundException, an IOException, when the location cannot be
        // resolved, so it ends up as IllegalStateException in the callers.
        URL url = ResourceUtils.getURL(location);
        return url.openStream();
    }
}
