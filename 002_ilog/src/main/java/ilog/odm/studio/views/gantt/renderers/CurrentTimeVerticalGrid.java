/*
 * Draws a wrapped Gantt grid renderer first, then shades the clip area by time. The part before
 * the current date gets the past color, and the part from that date on gets the future color. The
 * date's pixel column comes from the context's time converter and transformer. Calendar and
 * foreground changes are passed on to the wrapped renderer so both grids stay in step.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CurrentTimeVerticalGrid extends IlvVerticalGanttGrid {

	public static final String 	COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static Logger logger = Logger.getLogger(CurrentTimeVerticalGrid.class
            .getName());
	private IlvGanttGridRenderer grid; 
	private Date date;
	private Color pastColor;
	private Color futureColor;
	
	
	/**
	 * The past color starts as a translucent gray (alpha 100 of 255) so grid lines show through.
	 * The future color starts null, so only the past is shaded until a future color is set.
	 */
	public CurrentTimeVerticalGrid(IlvGanttGridRenderer grid) {
		this.grid = grid;
		setPastColor(new Color(200,200,200,100));
	}
	
	public IlvGanttGridRenderer getGridRenderer(){
		return grid;
	}
	
	public void setGridRenderer(IlvGanttGridRenderer grid){
		this.grid = grid;
	}
	
	
	public void setCurrentDate(Date date) {
		this.date = date;
	}
	
	public Date getCurrentDate() {
		return date;
	}
	
	public void setPastColor(Color pastColor) {
		this.pastColor = pastColor;
	}
	
	public Color getPastColor() {
		return pastColor;
	}
	
	public void setFutureColor(Color futureColor) {
		this.futureColor = futureColor;
	}
	
	public Color getFutureColor() {
		return futureColor;
	}
	
	/**
	 * The wrapped grid is painted before the shading so the translucent fills lie over its lines.
	 * When no current date is set, only that grid is drawn.
	 */
	public void draw(Graphics graphics, IlvGanttGridContext context) {
		if(getGridRenderer()!=null){
			getGridRenderer().draw(graphics, context);
		}
		Date date = getCurrentDate();
		if(date==null) return;
		
		Rectangle viewBounds = graphics.getClipBounds();
		
		int currentDatePosition = (int) IlvTimeScrollUtil.getPosition(date, context.getTimeConverter(), context.getTransformer());
		
		// Past shading is skipped entirely when the date maps to x 0 or further left.
		if (currentDatePosition > 0) {
			Color pColor = getPastColor();
			if(pColor!=null){
				Rectangle redraw = null;
				// Take a clip with x=100 and width=400. Position 250 fills x 100 to 250. Position
				// 600 fills the whole clip. Position 50 fills nothing.
				if(currentDatePosition >= viewBounds.x) { 
					if(currentDatePosition >= viewBounds.x+viewBounds.width) {
						redraw = viewBounds;
					} else {
						redraw = new Rectangle(viewBounds.x,viewBounds.y,currentDatePosition - viewBounds.x,
								viewBounds.height);
					}
				}
				if(redraw!=null){
					graphics.setColor(pColor);
					logger.log(Level.FINER,"Drawing past: " + redraw.x + ',' + redraw.y + ',' + redraw.width + ','
							+ redraw.height);
					graphics.fillRect(redraw.x, redraw.y, redraw.width, redraw.height);
				}
			}
		} 
		Color fColor = getFutureColor();
		if(fColor!=null){
			Rectangle redraw = null;
			// With the same clip, position 250 fills from x 250 with width 400-150=250, ending at
			// 500. Position 50 covers the whole clip, and position 600 draws nothing.
			if(currentDatePosition <= viewBounds.x + viewBounds.width) {
				if(currentDatePosition < viewBounds.x) {
					redraw = viewBounds;
				} else {
					redraw = new Rectangle(currentDatePosition, viewBounds.y, viewBounds.width - (currentDatePosition - viewBounds.x), viewBounds.height);
				}
			}
			if(redraw!=null){
				graphics.setColor(fColor);
				logger.log(Level.FINER,"Drawing future: " + redraw.x + ',' + redraw.y + ',' + redraw.width + ','
						+ redraw.height);
				graphics.fillRect(redraw.x, redraw.y, redraw.width, redraw.height);
			}
		}
	}
	
	public void setCalendar(Calendar calendar) {
		super.setCalendar(calendar);
		// Only a wrapped renderer that is itself a vertical Gantt grid receives the calendar; any
		// other renderer keeps its own.
		if(getGridRenderer() instanceof IlvVerticalGanttGrid){
			IlvVerticalGanttGrid v = (IlvVerticalGanttGrid)getGridRenderer();
			v.setCalendar(calendar);
		}
	}
	
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if(getGridRenderer()!=null){
			getGridRenderer().setForeground(fg);
		}
		
	}
	
}
