/*
 * Shows a startup window that draws a splash image, an optional branding image and an optional
 * product title, with a progress bar along the bottom. initializeComponents builds the panel and
 * bar and loads images from IloOdmResourceProvider; showSplash then packs, centers and shows the
 * window. After registerAsTaskService, the installed SplashTaskService routes task names and
 * progress into the bar. Its shutdown and the window's dispose each end the other, and the shared
 * _closing flag stops that from looping.
 */
package ilog.odm.studio.swing;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle.IloPosColor;
import ilog.odm.resource.IloResourceBundle.IloPosition;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * A splashscreen component to be displayed by the studio at startup.
 *
 * <p> This splashscreen has the following particuliarity.
 * When a new {@link IloTask} is registered to the {@link IloTaskServiceImpl}
 * with a that has substitute the singleton instance with an
 * instance of {@link IloStudioSplashScreen.SplashTaskService}, then the progress
 * bar is used to show the tasks (name and progress). When all tasks are completed
 * then method {@link IloStudioSplashScreen.SplashTaskService#shutdown()} must be called.
 * @see IloOdmResourceProvider
 **/
public class IloStudioSplashScreen extends JWindow {

   /**
    * Copyright string.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Resource id for application title string | {@value}
    */
   public static final String PROPNAME_SPLASH_BRANDING_APPTITLE = "Splash.AppTitle";

   /**
    * Resource id for splashscreen branding icon | {@value}
    */
   public static final String PROPNAME_ICONS_BRANDING_SPLASH = "Icons.branding.splash";

   private static final Color DEFAULT_APPTITLE_COLOR = Color.WHITE;
   private static final Color DEFAULT_APPTITLE_BACKGROUND = new Color(63, 96, 167, 150);

   private static final int DEFAULT_APPTITLE_RECT_X = 2;
   private static final int DEFAULT_APPTITLE_RECT_Y = 100;

   private static final int DEFAULT_APPTITLE_XOFFSET = 15;
   private static final int DEFAULT_APPTITLE_YOFFSET = 5;
   private static final int DEFAULT_APPTITLE_RECT_HEIGHT = 47;
   /**
    * Default value for product splash title.
    */
   public static final IloPosColor DEFAULT_APPTITLE_COLORPOS =
      new IloPosColor(
                      DEFAULT_APPTITLE_RECT_X,
                      DEFAULT_APPTITLE_RECT_Y,
                      0,
                      DEFAULT_APPTITLE_RECT_HEIGHT,
                      DEFAULT_APPTITLE_COLOR,
                      DEFAULT_APPTITLE_BACKGROUND
                      );

   /**
    * Default value for splash branding icon.
    */
   public static final IloPosition DEFAULT_BRANDING_ICON_POS = new IloPosition(10, -10);

   /**
    * Completes JWindow implementation.
    */
   class SplashPane extends JPanel {
      /**
       * Paints in layers: the splash image stretched to the panel size, then the branding image at
       * its resolved position, then the title band when isShowInformation() is true.
       */
      @Override
      protected void paintComponent(Graphics g) {
         super.paintComponent(g);
         if (_splashImage != null) {
            g.drawImage(_splashImage, 0, 0, getWidth(), getHeight(), this);
         }

         if (_splashBrandingImage != null) {
            g.drawImage(_splashBrandingImage,
               _splashBrandingPosition.relPosX(getWidth()),
               _splashBrandingPosition.relPosY(getHeight()),
               this);
         }
         if (isShowInformation()) {
            paintAppTitle(g, _appTitle,
               _appTitlePosColor.foreground, _appTitlePosColor.background,
               DEFAULT_APPTITLE_XOFFSET, DEFAULT_APPTITLE_YOFFSET, _appTitlePosColor.x, _appTitlePosColor.y, _appTitlePosColor.height);
         }
      }

      /**
       * Fills a translucent band across the panel and draws the title in it. A slightly too wide
       * title is drawn on one line in a smaller font; a much wider one is wrapped word by word in
       * a JTextArea. A null text draws nothing, not even the band.
       */
      private void paintAppTitle(Graphics g,
            String text,
            Color textColor,
            Color textBackground,
            int textXOffset,
            int textYOffset,
            int textRectX,
            int textRectY,
            int textRectHeight) {
         // center the whole text bloc
         int maxWidth = getWidth() - 2 * textXOffset;
         // With the default band height of 47 and a y offset of 5, the text area is 37 pixels
         // high.
         int maxHeight = textRectHeight - 2 * textYOffset;
         Font appTitleFont = getFont().deriveFont(Font.PLAIN, 25f);
         if (text != null) {
            Font fontToUse = appTitleFont;
            FontMetrics fontMetrics = g.getFontMetrics(fontToUse);
            int oneLineWidth = fontMetrics.getStringBounds(text, g).getBounds().width;
            g.setColor(textBackground);
            // The band spans the panel minus the same left margin on both sides, so x = 2 on a
            // 500-wide panel gives a 496-wide band.
            g.fillRect(textRectX, textRectY, getWidth() - 2 * textRectX, textRectHeight);
            // scaling
            float ratio = (float) maxWidth / (float) oneLineWidth;
            boolean fitted = false;
            // Example: maxWidth 470 and a 600-pixel line give ratio 0.783, so the 25pt font
            // shrinks to about 19.6pt and the title stays on one line. A 700-pixel line gives
            // 0.67, which is too small a ratio, so it falls through to wrapping.
            if (ratio > 0.7f && ratio < 1.0f) {
               fontToUse = fontToUse.deriveFont(fontToUse.getSize() * ratio);
               fontMetrics = g.getFontMetrics(fontToUse);
               oneLineWidth = fontMetrics.stringWidth(text);
               fitted = true;
            }
            // A title that already fits (ratio 1 or more) skips this block and is centered at 25pt
            // in the else branch.
            if (!fitted && oneLineWidth > maxWidth) {
               fontToUse = appTitleFont;
               fontMetrics = g.getFontMetrics(fontToUse);
               JTextArea appTitleTextArea = new JTextArea(text);
               appTitleTextArea.setOpaque(false);
               appTitleTextArea.setLineWrap(true);
               appTitleTextArea.setWrapStyleWord(true);
               appTitleTextArea.setFont(fontToUse);
               // Fixing the width and allowing a very large height lets the preferred height
               // report the wrapped height at maxWidth.
               appTitleTextArea.setSize(maxWidth, 10000);
               int preferredHeight = appTitleTextArea.getPreferredSize().height;
               // If the wrapped text would not leave at least one spare line of space, the font is
               // shrunk by the square root of the height ratio, because text area grows with the
               // square of the font size.
               if (preferredHeight >= maxHeight - fontMetrics.getHeight()) {
                  float heightRatio = (float) Math.sqrt(
                     ((double) (maxHeight - fontMetrics.getHeight() / 2) /
                        (double) preferredHeight));
                  fontToUse = fontToUse.deriveFont((float) Math.ceil(fontToUse.getSize2D() * heightRatio));
                  appTitleTextArea.setFont(fontToUse);
               }
               appTitleTextArea.setForeground(textColor);
               // The child graphics is clipped to the text area, so wrapped lines that still
               // overflow are cut off instead of spilling out of the band.
               Graphics gText = g.create(textRectX + textXOffset, textRectY + textYOffset, maxWidth, maxHeight);
               appTitleTextArea.paint(gText);
               gText.dispose();
            } else {
               g.setFont(fontToUse);
               g.setColor(textColor);
               int stringX = textRectX + textXOffset + (maxWidth - oneLineWidth) / 2;
               // Centers vertically by adding the ascent to half of the space left over after one
               // line height.
               int stringY = textRectY + textYOffset + fontMetrics.getMaxAscent() + (maxHeight - fontMetrics.getHeight()) / 2;
               g.drawString(text, stringX, stringY);
            }
         }
      }
   }

   /**
    * True while one of dispose and SplashTaskService.shutdown is ending the other, so the second
    * call does not start the first again.
    */
   private final AtomicBoolean _closing = new AtomicBoolean(false);

   /**
    * Creates a new studio splashscreen instance.
    */
   public IloStudioSplashScreen(Frame parent, Image image) {
      // JWindow needs an owner frame, so a null parent is replaced by the shared Swing root frame.
      super((parent != null) ? parent : JOptionPane.getRootFrame());
      initializeComponents(image);
   }

   /**
    * _splashPane must exist before setSplashImage runs, because that method sets the pane's
    * preferred size.
    */
   private void initializeComponents(Image splashImage) {
      setLayout(new BorderLayout());
      _splashPane = new SplashPane();
      add(_splashPane, BorderLayout.CENTER);
      _progress = new JProgressBar();
      _progress.setStringPainted(true);
      add(_progress, BorderLayout.SOUTH);
      // The title is painted only when the caller supplies no image, so it appears only over the
      // default resource image.
      setShowInformation(splashImage == null);
      if (splashImage == null) {
         ImageIcon splashIcon = IloOdmResourceProvider.getResourceProvider().
            getImageIcon("Icons.splashScreen");
         splashImage = (splashIcon == null) ? null : splashIcon.getImage();
      }
      setSplashImage(splashImage);
      ImageIcon splashBranding = IloOdmResourceProvider.getResourceProvider().
         getImageIcon(PROPNAME_ICONS_BRANDING_SPLASH);
      if (splashBranding != null) {
         IloPosition splashPosition = IloOdmResourceProvider.getResourceProvider().
            getImagePosition(PROPNAME_ICONS_BRANDING_SPLASH, DEFAULT_BRANDING_ICON_POS);
         setSplashBrandingImage(splashBranding.getImage(), splashPosition);
      }
   }

   /**
    * @return current splashscreen image.
    */
   public Image getSplashImage() {
      return _splashImage;
   }

   /**
    * Set the displayed splashscreen image.
    */
   public void setSplashImage(Image splashImage) {
      _splashImage = splashImage;
      if (_splashImage == null) {
         // With no image at all, a fixed 500x288 preferred size keeps pack() from collapsing the
         // window.
         _splashPane.setPreferredSize(new Dimension(500, 288));
      } else {
         _splashPane.setPreferredSize(new Dimension(
            _splashImage.getWidth(_splashPane),
            _splashImage.getHeight(_splashPane)));
      }
   }

   /**
    * Set the displayed splashscreen branding image with is position.
    *
    */
   public void setSplashBrandingImage(Image splashBrandingImage, IloPosition... splashBrandingPosOptArg) {
      _splashBrandingImage = splashBrandingImage;
      // The varargs argument is optional: a null or empty array falls back to
      // DEFAULT_BRANDING_ICON_POS, and only the first element is used.
      _splashBrandingPosition = ((splashBrandingPosOptArg != null) &&
         (splashBrandingPosOptArg.length > 0))
            ? splashBrandingPosOptArg[0] : DEFAULT_BRANDING_ICON_POS;
      // may have re-positioning in regards to size
      _splashBrandingPosition = new IloPosition(_splashBrandingPosition.x,
         _splashBrandingPosition.y,
         splashBrandingImage.getWidth(this),
         splashBrandingImage.getHeight(this));
      if ((_splashPane != null) && isVisible()) {
         _splashPane.repaint();
      }
   }

   /**
    * @return the product title.
    */
   public String getAppTitle() {
      return _appTitle;
   }

   /**
    * Sets the product title in splashscreen.
    */
   public void setAppTitle(String appTitle, IloPosColor... posColorOptArg) {
      _appTitle = appTitle;
      // An explicit position and colour wins; otherwise the "Splash.AppTitle" resource is read,
      // with DEFAULT_APPTITLE_COLORPOS as its default.
      _appTitlePosColor = ((posColorOptArg != null) && (posColorOptArg.length > 0))
         ? posColorOptArg[0] : IloOdmResourceProvider.getResourceProvider().
            getImagePosColor(PROPNAME_SPLASH_BRANDING_APPTITLE, DEFAULT_APPTITLE_COLORPOS);
      repaint();
   }


   /**
    * Sets visibility of component progress bar at splashscreen's bottom.
    */
   public void setProgressVisible(boolean visible) {
      _progress.setVisible(visible);
      // Lays the window out again so the center pane takes or gives up the bar's space.
      invalidate();
      validate();
   }

   /**
    * @return <b>true</b> if progressbar is visible.
    */
   public boolean isProgressVisible() {
      return _progress.isVisible();
   }

   /**
    * @return <b>true</b> if the studio's application title is displayed.
    */
   public boolean isShowInformation() {
      return _showInformation;
   }

   /**
    * Set whether the studio's application title should be shown or not.
    */
   public void setShowInformation(boolean showInformation) {
      _showInformation = showInformation;
      repaint();
   }

   /**
    * Displays the studio splashscreen.
    */
   public void showSplash() {
      // pack() sizes the window from the pane's preferred size; a null relative component centers
      // it on the screen.
      pack();
      setLocationRelativeTo(null);
      setVisible(true);
      toFront();
   }

   /**
    * Register and use this a task service progress monitor.
    *
    */
   public void registerAsTaskService() {
      // Replaces the global task service instance, and keeps a reference so that dispose can shut
      // it down.
      IloTaskServiceImpl.setInstance(_taskService = new SplashTaskService());
   }

   /**
    * Disposes this splashscreen.
    **/
   @Override
   public void dispose() {
      // Skipped when shutdown has already scheduled this dispose, so the service is not shut down
      // twice. Otherwise _closing is held true around shutdown() so that shutdown does not queue
      // another dispose.
      if (!_closing.get()) {
         SplashTaskService taskService = _taskService;
         if (taskService != null && !taskService.isShutDown()) {
            _closing.set(true);
            taskService.shutdown();
            _closing.set(false);
         }
      }
      super.dispose();
   }

   /**
    * Panel that paints the images and title; it sits in the CENTER region above the progress bar.
    */
   private SplashPane _splashPane;
   private Image _splashImage;
   private Image _splashBrandingImage;
   private IloPosition _splashBrandingPosition = DEFAULT_BRANDING_ICON_POS;
   private String _appTitle;
   private IloPosColor _appTitlePosColor = DEFAULT_APPTITLE_COLORPOS;
   private JProgressBar _progress;
   private boolean _showInformation;
   /**
    * Non-null only while the registered service has not yet shut down; shutdown clears it.
    */
   private SplashTaskService _taskService;

   // SplashScreen task service

   @SuppressWarnings("synthetic-access")
   private class SplashTaskService extends IloTaskServiceImpl implements IloTaskServiceImpl.TaskServiceWithUI {

      /**
       * Shows the task name in the progress bar's text before the base class processes the task.
       */
      @SuppressWarnings("synthetic-access")
      @Override
      protected void preProcess(final IloTask job, boolean isFirst) {
         IloSwingHelper.invokeLater(new Runnable() {
            @Override
            public void run() {
               _progress.setString(job.getName());
            }
         }, null);
         super.preProcess(job, isFirst);
      }

      /**
       * Clears the window's service reference first, so a later dispose does not call shutdown
       * again. Unless dispose is what triggered this call, it queues the window's dispose and
       * resets _closing once that has run, then defers to the base shutdown.
       */
      @Override
      public boolean shutdown() {
         _taskService = null;
         if (!_closing.get()) {
            _closing.set(true);
            IloSwingHelper.invokeLater(new Runnable() {
               @Override
               public void run() {
                  dispose();
                  _closing.set(false);
               }
            }, "dispose splashscreen");
         }
         return super.shutdown();
      }

      /**
       * Exposes the inherited shutdowned flag so dispose can skip a service that has already shut
       * down.
       */
      boolean isShutDown() {
         return shutdowned;
      }

      /**
       * Each monitor callback hands its progress bar update to IloSwingHelper.invokeLater rather
       * than touching the bar on the calling thread.
       */
      @Override
      protected IloProgressMonitor createProgressMonitor() {
         // worked() sets an absolute value rather than adding to it. For example, begin(10) then
         // worked(4) shows 40%, and done() fills the bar to its maximum.
         IloProgressMonitor pm = new IloProgressMonitor() {
            public void begin(final int totalWork) {
               IloSwingHelper.invokeLater(new Runnable() {
                  public void run() {
                     _progress.setMinimum(0);
                     _progress.setValue(0);
                     _progress.setMaximum(totalWork);
                  }
               }, null);
            }

            public void worked(final int work) {
               IloSwingHelper.invokeLater(new Runnable() {
                  public void run() {
                     _progress.setValue(work);
                  }
               }, null);
            }

            public void done() {
               IloSwingHelper.invokeLater(new Runnable() {
                  public void run() {
                     _progress.setValue(_progress.getMaximum());
                  }
               }, null);
            }

            public void setMessage(final String name) {
               IloSwingHelper.invokeLater(new Runnable() {
                  public void run() {
                     _progress.setString(name);
                  }
               }, null);
            }
         };
         return pm;
      }
   }
}
