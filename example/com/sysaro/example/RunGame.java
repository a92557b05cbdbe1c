package com.sysaro.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server and the example game, then plays the steps given in -Dsteps
 * (separated by ';'; language: GameDriver.step) and prints what each step brought. Without a
 * "start" step the game starts before the steps.
 * Run: mvn -B -q test -Dtest=RunGame -Dsteps='call:login; type:账号=alice; tap:登录'
 * Default steps: the login call (init runs when the game starts).
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

    @Test
    public void run() {
        GameDriver driver = new GameDriver();
        try {
            String steps = System.getProperty("steps", "call:login");
            if (!steps.matches("(?s)(.*;)?\\s*start\\s*(;.*)?")) {
                System.out.print(driver.step("start"));
            }
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.print(driver.step(step.trim()));
                }
            }
        } finally {
            driver.stop();
        }
    }
}
