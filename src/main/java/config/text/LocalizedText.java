package config.text;
public class LocalizedText {
}
