/*
 * Starts the Spring Boot application; auto-configuration supplies the JdbcTemplate and web layer
 * the services use.
 */
package cn.com.qj.bff;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BffApplication {
    public static void main(String[] args) {
        SpringApplication.run(BffApplication.class, args);
    }
}
