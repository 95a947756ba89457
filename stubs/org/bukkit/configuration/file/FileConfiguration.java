// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration {

    private Map<?, ?> values = new HashMap<>();

    /** Reads a YAML file; on any error the values read before stay. */
    public void load(String file) throws IOException, InvalidConfigurationException {
        Object loaded;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            loaded = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level of " + file + " is not a map");
        }
        values = loaded == null ? new HashMap<>() : (Map<?, ?>) loaded;
    }

    /** Follows a dotted path through nested sections; empty where it ends at no list. */
    public List<String> getStringList(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        }
        return list;
    }

    /** Sets the value at a dotted path, making the sections on the way; load() reads it afresh. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<Object, Object> section = (Map<Object, Object>) values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new HashMap<>());
            }
            section = (Map<Object, Object>) section.get(keys[i]);
        }
        section.put(keys[keys.length - 1], value);
    }
}
