package com.dranovan.support.datasource.cache.naming;

/**
 * Provide name generate logic
 */
public interface NameGenerator {

    /** Generates a name for the source URI */
    String generate(String imageUri);
}
