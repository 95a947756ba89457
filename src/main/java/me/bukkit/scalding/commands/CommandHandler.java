/*
 * Handles private messaging by watching every player command before the server runs it: a first
 * word matching a configured message or reply name is cancelled and answered here. Each command
 * first reloads config.yml and fills any empty command list, then branches on word count, where a
 * bare command word, or a message name with one more word, gets the not-enough-arguments lines.
 * Delivering a message sends format lines to both sides and records each as the other's partner in
 * a map that the reply branches read and the quit handler trims. Lines sent to players go through
 * '&' colour code translation.
 */
package me.bukkit.scalding.commands;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.bukkit.scalding.MainClass;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The single instance built by MainClass keeps the partner map across all events, so pairings last
 * between commands.
 */
public class CommandHandler implements Listener {

    /**
     * Maps each player to the last player they exchanged a message with; a delivery writes both
     * directions, so after A messages B, A maps to B and B maps to A.
     */
    private HashMap<Player, Player> replyHash;
    /**
     * Only used to find the data folder when reloading config.yml.
     */
    MainClass mc;
    /**
     * The plugin's configuration object, taken once and reloaded in place from disk on each
     * command, so edits to config.yml apply without a restart.
     */
    private FileConfiguration config;

    public CommandHandler(MainClass mc){
        replyHash = new HashMap<>();
        this.mc = mc;
        config = mc.getConfig();

    }

    /**
     * Runs for every command a player types; a command whose first word matches no configured name
     * falls through every branch and is left uncancelled for the server.
     */
    @EventHandler
    public void command(PlayerCommandPreprocessEvent e){

        try {
            // If loading fails with an I/O or YAML error, the trace is printed and handling goes
            // on with the config object as it then stands.
            config.load(mc.getDataFolder() + "/config.yml");
        } catch (IOException | InvalidConfigurationException e1) {
            e1.printStackTrace();
        }
        // An empty command list would keep the paired loops below from running and so stop the
        // other command too. A name holding a space stands in for it, as no typed command word
        // holds one.
        for (String commands : new String[]{"MESSAGE-COMMAND.commands", "REPLY-COMMAND.commands"}) {
            if (config.getStringList(commands).isEmpty()) {
                // set changes only the loaded values; nothing here writes them back to the file.
                config.set(commands, Collections.singletonList(" "));
            }
        }

        Player p = e.getPlayer();
        // Splitting on single spaces turns "/msg Steve hi there" into four parts, and that count
        // picks the branch below; the three count tests exclude each other, so one branch at most
        // runs.
        String[] args = e.getMessage().split(" ");
        // A bare command word: both commands need more, so either name only gets its
        // not-enough-arguments lines.
        if(args.length == 1){
            // Pairs every message name with every reply name. If either list is empty the inner
            // loop never runs, which is why an empty list was given a stand-in name above.
            for (String message : config.getStringList("MESSAGE-COMMAND.commands")) {
                for (String reply : config.getStringList("REPLY-COMMAND.commands")) {
                    // Tested before the reply name, so a name in both lists acts as the message
                    // command. Returning on the first match stops the nested loops from sending
                    // the lines again for each remaining reply name.
                    if (args[0].equalsIgnoreCase("/" + message)) {
                        e.setCancelled(true);
                        List<String> notenoughargs = config.getStringList("MESSAGE-COMMAND.not-enough-arguments");
                        for (int i = 0; i < notenoughargs.size(); i++) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', notenoughargs.get(i)));
                        }
                        return;
                    } else if (args[0].equalsIgnoreCase("/" + reply)) {
                        e.setCancelled(true);
                        List<String> notenoughargs = config.getStringList("REPLY-COMMAND.not-enough-arguments");
                        for (int i = 0; i < notenoughargs.size(); i++) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', notenoughargs.get(i)));
                        }
                        return;
                    }

                }
            }


        } if(args.length == 2){
            // Two words: for the message command this is a target with no text, so it still gets
            // not-enough-arguments; for reply the second word is the whole message.
            for (String message : config.getStringList("MESSAGE-COMMAND.commands")) {
                for (String reply : config.getStringList("REPLY-COMMAND.commands")) {
                    if (args[0].equalsIgnoreCase("/" + message)) {
                        e.setCancelled(true);
                        List<String> notenoughargs = config.getStringList("MESSAGE-COMMAND.not-enough-arguments");
                        for (int i = 0; i < notenoughargs.size(); i++) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', notenoughargs.get(i)));
                            e.setCancelled(true);
                        }
                        return;
                    } else if (args[0].equalsIgnoreCase("/" + reply)) {
                        e.setCancelled(true);
                        // No entry means this player has no recorded partner, either because they
                        // have not exchanged a message yet or because their entry was dropped when
                        // they quit.
                        if (!replyHash.containsKey(p)) {
                            List<String> nomessage = config.getStringList("REPLY-COMMAND.no-message");
                            for (int i = 0; i < nomessage.size(); i++) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', nomessage.get(i)));
                            }
                            return;

                        } else {
                            boolean online = false;
                            // Looks the partner up by name among online players, so whichever
                            // Player object currently carries that name receives the reply.
                            for (Player all : Bukkit.getOnlinePlayers()) {
                                if (all.getName().equalsIgnoreCase(replyHash.get(p).getName())) {
                                    // Replies reuse the message command's sender and receiver
                                    // formats; only the no-message and player-offline lines come
                                    // from the reply section.
                                    List<String> formatsender = config.getStringList("MESSAGE-COMMAND.format-sender");
                                    online = true;
                                    for (int i = 0; i < formatsender.size(); i++) {
                                        // Here %message% is only the second word, so "/r hello"
                                        // fills it with "hello".
                                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', formatsender.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", args[1])));
                                    }

                                    List<String> formatreceiver = config.getStringList("MESSAGE-COMMAND.format-receiver");
                                    for (int i = 0; i < formatreceiver.size(); i++) {
                                        all.sendMessage(ChatColor.translateAlternateColorCodes('&', formatreceiver.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", args[1])));
                                    }
                                    // Re-pairing both ways makes the receiver's next reply come
                                    // back to this player.
                                    replyHash.put(p, all);
                                    replyHash.put(all, p);
                                    return;
                                }
                            } if (!online){
                                // Reached only when no online name matched, since a match returns.
                                List<String> playeroffline = config.getStringList("REPLY-COMMAND.player-offline");
                                for (int i = 0; i < playeroffline.size(); i++) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', playeroffline.get(i)));
                                }
                                return;
                            }
                        }
                    }
                }
            }




        } if(args.length >= 3){
            // Three or more words: for the message command the second word is the target and the
            // rest is the text; for reply every word after the command is the text.
            for (String message : config.getStringList("MESSAGE-COMMAND.commands")) {
                for (String reply : config.getStringList("REPLY-COMMAND.commands")) {
                    if (args[0].equalsIgnoreCase("/" + message)) {
                        e.setCancelled(true);
                        boolean online = false;
                        for (Player all : Bukkit.getOnlinePlayers()) {
                            // The text is rebuilt on each pass of the player loop; each word gets
                            // a space after it, so "/msg Steve hi there" yields "hi there " with a
                            // trailing space.
                            StringBuilder sb = new StringBuilder();
                            for(int i = 2; i < args.length; i++){
                                sb.append(args[i]).append(" ");
                            }
                            String msg = sb.toString();

                            // Target names match case-insensitively, so "steve" reaches Steve; the
                            // first online match sends and ends the method.
                            if (all.getName().equalsIgnoreCase(args[1])) {
                                online = true;
                                List<String> formatsender = config.getStringList("MESSAGE-COMMAND.format-sender");
                                for (int i = 0; i < formatsender.size(); i++) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', formatsender.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", msg)));
                                }

                                List<String> formatreceiver = config.getStringList("MESSAGE-COMMAND.format-receiver");
                                for (int i = 0; i < formatreceiver.size(); i++) {
                                    all.sendMessage(ChatColor.translateAlternateColorCodes('&', formatreceiver.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", msg)));
                                }

                                // Both players now point at each other, so either can use the
                                // reply command next.
                                replyHash.put(p, all);
                                replyHash.put(all, p);
                                return;
                            }
                        }
                        if (!online){
                            // Unlike the reply branches, this reads the message command's own
                            // player-offline lines.
                            List<String> playeroffline = config.getStringList("MESSAGE-COMMAND.player-offline");
                            for (int i = 0; i < playeroffline.size(); i++) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', playeroffline.get(i)));
                            }
                            return;
                        }

                    } else if (args[0].equalsIgnoreCase("/" + reply)) {
                        e.setCancelled(true);
                        if (!replyHash.containsKey(p)) {
                            List<String> nomessage = config.getStringList("REPLY-COMMAND.no-message");
                            for (int i = 0; i < nomessage.size(); i++) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', nomessage.get(i)));
                            }
                            return;

                        } else {
                            StringBuilder sb = new StringBuilder();
                            // Starts at index 1 because reply takes no target word: "/r hi there"
                            // yields "hi there ".
                            for(int i = 1; i < args.length; i++){
                                sb.append(args[i]).append(" ");
                            }
                            String msg = sb.toString();
                            boolean online = false;
                            for (Player all : Bukkit.getOnlinePlayers()) {
                                if (all.getName().equalsIgnoreCase(replyHash.get(p).getName())) {
                                    List<String> formatsender = config.getStringList("MESSAGE-COMMAND.format-sender");
                                    online = true;
                                    for (int i = 0; i < formatsender.size(); i++) {
                                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', formatsender.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", msg)));
                                    }

                                    List<String> formatreceiver = config.getStringList("MESSAGE-COMMAND.format-receiver");
                                    for (int i = 0; i < formatreceiver.size(); i++) {
                                        all.sendMessage(ChatColor.translateAlternateColorCodes('&', formatreceiver.get(i).replace("%sender%", p.getName()).replace("%senderDisplayName%", p.getDisplayName()).replace("%receiver%", all.getName()).replace("%receiverDisplayName%", all.getDisplayName()).replace("%message%", msg)));
                                    }

                                    replyHash.put(p, all);
                                    replyHash.put(all, p);
                                    return;
                                }
                            } if (!online){
                                List<String> playeroffline = config.getStringList("REPLY-COMMAND.player-offline");
                                for (int i = 0; i < playeroffline.size(); i++) {
                                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', playeroffline.get(i)));
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void quit(PlayerQuitEvent e){
        // Drops the leaver's own entry, so the map holds one partner per online player at most.
        // The partner's entry stays, so their reply still gets the player-offline lines.
        replyHash.remove(e.getPlayer());
    }
}
