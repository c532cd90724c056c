/*
 * Stand-in for the entity SDK: a field of an entity class, with its type and its config.
 */
package com.calnelor.ultraman.oqsengine.pojo.dto.entity;

public class IEntityField {

    public enum FieldType {
        STRING("String"), ENUM("Enum"), STRINGS("Strings"), LONG("Long"), BOOLEAN("Boolean"),
        DATETIME("DateTime"), DECIMAL("Decimal");

        private final String type;

        FieldType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static class Config {
        private boolean searchable;
        private boolean required;
        private boolean identifie;
        private String validateRegexString;
        private int precision;
        private long max;

        public boolean isSearchable() {
            return searchable;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isIdentifie() {
            return identifie;
        }

        public String getValidateRegexString() {
            return validateRegexString;
        }

        public int getPrecision() {
            return precision;
        }

        public long getMax() {
            return max;
        }
    }

    private long id;
    private String name;
    private String cnName;
    private FieldType type = FieldType.STRING;
    private String defaultValue;
    private String dictId;
    private Config config = new Config();

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String cnName() {
        return cnName;
    }

    public FieldType type() {
        return type;
    }

    public String defaultValue() {
        return defaultValue;
    }

    public String dictId() {
        return dictId;
    }

    public Config config() {
        return config;
    }

    /**
     * The field id followed by S for text types or L for numeric, boolean and time types.
     */
    public String storageName() {
        switch (type) {
            case LONG:
            case BOOLEAN:
            case DATETIME:
            case DECIMAL:
                return id + "L";
            default:
                return id + "S";
        }
    }
}
