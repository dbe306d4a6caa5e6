package com.acquire.intelligentforms;

/**
 * Stand-in for the forms engine's FormSession (the engine itself is not part of this project):
 * only the member that the project calls.
 */
public interface FormSession
{
  /**
   * @return the form context this form session belongs to
   */
  FormContext getFormContext();
}//FormSession
