package com.acquire.intelligentforms;

/**
 * Stand-in for the forms engine's run-time parameters (the engine itself is not part of this
 * project): only the member that the project calls.
 */
public interface RunTimeParameters
{
  /**
   * @return the debug level; 0 is silent, higher values print more
   */
  int getDebugLevel();
}//RunTimeParameters
