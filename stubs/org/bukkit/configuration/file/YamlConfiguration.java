// Part of the stand-in for the Minecraft server: a YAML file read through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {
    private YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    // A file that can't be read gives an empty configuration, as on a real server
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (withTextKeys(new Yaml().load(reader)) instanceof Map<?, ?> map) config.values.putAll((Map<String, Object>) map);
        } catch (IOException | YAMLException e) {
            Bukkit.getServer().show("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
