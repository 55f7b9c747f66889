package com.valdanix.mmc.java.command;

/**
 * General interface for a command
 *
 */
public interface ICommand {
  /**
   * Execute the command
   */
  public void execute();
}
