package com.acquire.intelligentforms;

/**
 * Stand-in for the forms engine's FormContext (the engine itself is not part of this project):
 * only the member that the project calls.
 */
public interface FormContext
{
  /**
   * @return the run-time parameters of the web application
   */
  RunTimeParameters getRunTimeParameters();
}//FormContext
