// Stand-in for the PiracyChecker PirateApp: a display name and the package name to look for.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {

    private final String name;
    private final String packageName;

    public PirateApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
