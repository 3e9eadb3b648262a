// Stand-in for Forge's ForgeConfigSpec: plain, values hold their defaults and can be set; always loaded.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ForgeConfigSpec {
    private ForgeConfigSpec() {
    }

    /** Values are readable at once here (no file to load). */
    public boolean isLoaded() { return true; }

    public static class Builder {
        /** Comment for the next define or push (nothing writes a config file here, so it is not kept). */
        public Builder comment(String comment) {
            return this;
        }

        /** Opens a sub-section. */
        public Builder push(String name) {
            return this;
        }

        /** Closes the innermost sub-section. */
        public Builder pop() {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        /**
         * The min and max are ignored here. Forge resets a loaded value outside them to the
         * default.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return new ConfigValue<List<? extends T>>(defaultValue);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Forge throws if this is read before the config loads. Here it never throws.
         */
        @Override public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) { super(defaultValue); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue) { super(defaultValue); }
    }
}
