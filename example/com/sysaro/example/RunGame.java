package com.sysaro.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server and the example game, then plays the steps given in -Dsteps
 * (separated by ';'; language: GameDriver.step) and prints what each step brought.
 * Run: mvn -B -q test -Dtest=RunGame -Dsteps='call:login; type:账号=alice; tap:登录'
 * Default steps: the login call (init runs when the game starts).
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

    @Test
    public void run() {
        GameDriver driver = new GameDriver();
        try {
            driver.launch();
            System.out.print("> start the game\n" + driver.report());
            for (String step : System.getProperty("steps", "call:login").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.print(driver.step(step.trim()));
                }
            }
        } finally {
            driver.stop();
        }
    }
}
