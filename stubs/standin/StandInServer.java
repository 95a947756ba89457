// Stand-in for a Bukkit server, which no registry here serves: it loads the plug-in named by
// plugin.yml, gives it plugins/<name>/ as data folder, enables it, keeps the online players and
// fires each command they type, and their quits, at the registered @EventHandler methods. Its
// console is standard input: "join NAME", "quit NAME", "NAME /command ..." and "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    private record Handler(Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final JavaPlugin plugin;

    /** Loads and enables the plug-in in the given server folder. */
    public StandInServer(File folder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(new File(folder, "plugins/" + description.get("name")));
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit also registers handlers declared private or protected in the listener class. This
        // stub scans only public methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values();
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name);
        players.put(name, player);
        return player;
    }

    public void quit(String name) throws ReflectiveOperationException {
        fire(new PlayerQuitEvent(players.get(name)));
        players.remove(name);
    }

    /** The online player of that name types the text; gives the event after every handler saw it. */
    public PlayerCommandPreprocessEvent command(String name, String text) throws ReflectiveOperationException {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(players.get(name), text);
        fire(event);
        return event;
    }

    /**
     * Handlers run in registration order, ignoring any priority or ignoreCancelled setting that
     * Bukkit honours. An exception thrown by a handler propagates to the caller here, whereas
     * Bukkit logs it and goes on to the next handler.
     */
    private void fire(Object event) throws ReflectiveOperationException {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                handler.method().invoke(handler.listener(), event);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split(" ", 2);
            if (words.length == 2 && words[0].equals("join")) {
                server.join(words[1]);
            } else if (words.length == 2 && words[0].equals("quit") && server.players.containsKey(words[1])) {
                server.quit(words[1]);
            } else if (words.length == 2 && words[1].startsWith("/") && server.players.containsKey(words[0])) {
                if (!server.command(words[0], words[1]).isCancelled()) {
                    System.out.println(words[1] + ": not handled by the plug-in");
                }
            } else {
                System.out.println("Commands: join NAME, quit NAME, ONLINE-NAME /command ..., stop");
            }
        }
        server.plugin.onDisable();
    }

    /** An online player: every message it gets is kept and printed as "[Name] message". */
    public static class StandInPlayer implements Player {

        private final String name;
        public final List<String> received = new ArrayList<>();

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println("[" + name + "] " + message);
        }
    }
}
