/*
 * Plugin entry point: on enable it registers one command listener built with this plugin, then
 * writes the default config.yml if none exists yet.
 */
package me.bukkit.scalding;

import me.bukkit.scalding.commands.CommandHandler;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {

    @Override
    public void onEnable() {

        registerListeners(new CommandHandler(this));
        this.saveDefaultConfig();

    }

    @Override
    public void onDisable() {}

    /**
     * Registers each given listener with the server's plugin manager under this plugin.
     */
    public void registerListeners(Listener... toRegister){
       for(Listener listener: toRegister){
          Bukkit.getServer().getPluginManager().registerEvents(listener, this);
       }

    }

}
