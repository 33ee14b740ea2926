/*
 * Builds a cache name from the URI's String hashCode, which may be negative.
 */
package com.dranovan.support.datasource.cache.naming;

public class HashCodeNameGenerator implements NameGenerator {

    @Override
    public String generate(String imageUri) {
        return "cache" + imageUri.hashCode();
    }
}
