/*
 * Starts Spring Boot; component scanning covers this package and its subpackages, where
 * OmConfiguration registers the beans.
 */
package com.calnelor.ultraman.oqsengine.data.om;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class OmApplication {

    public static void main(String[] args) {
        SpringApplication.run(OmApplication.class, args);
    }
}
