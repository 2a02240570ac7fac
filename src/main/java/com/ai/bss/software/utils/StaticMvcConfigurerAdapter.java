/*
 * Registers a static resource handler that serves files from the image_path location under the
 * image_url pattern; each property falls back to the text "Empty" when not configured.
 */
package com.ai.bss.software.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.resource.ContentVersionStrategy;
import org.springframework.web.servlet.resource.VersionResourceResolver;

@Configuration
public class StaticMvcConfigurerAdapter extends WebMvcConfigurerAdapter {
    @Value("${image_folder:Empty}")
    private String imageFolder;
    @Value("${image_path:Empty}")
    private String imagePath;
    @Value("${image_url:Empty}")
    private String imageUrl;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // resourceChain(false) turns off caching of resolved resources, and the content version
        // strategy lets every path carry a hash of the file's content in its URL.
        registry.addResourceHandler(imageUrl).addResourceLocations(imagePath).resourceChain(false)
                .addResolver(new VersionResourceResolver().addVersionStrategy(new ContentVersionStrategy(), "/**"));
    }
}
