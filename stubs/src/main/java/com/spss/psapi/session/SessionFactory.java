// Stand-in for the predictive-analytics server API: the factory of local sessions.
package com.spss.psapi.session;

import java.util.Locale;

public class SessionFactory {
  private static final SessionFactory INSTANCE = new SessionFactory();

  public static SessionFactory getInstance() {
    return INSTANCE;
  }

  public Session create(Locale locale) {
    return new Session(locale);
  }
}
