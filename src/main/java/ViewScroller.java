/**
 * Camera move that scrolls the viewport to a point, holds there, then scrolls back, as a phase
 * counter stepped by update. Phase 0 moves out, phase 1 calls onArrive, phase 2 waits delay ms,
 * phase 3 returns to the start, and phase 4 calls onFinish and dispatches event 15; phase 5 is
 * idle. scrollTo must set the target before show records the start. finishMove jumps to phase 5
 * without calling onFinish. step advances phases 0 and 3 on arrival.
 */
public abstract class ViewScroller implements Scene
{
	// positions are kept in thousandths of a pixel
	private int startX, startY;
	private int x, y;
	private int targetX, targetY;
	private long lastTime;
	private int phase, delay;
	public final void scrollTo(int px, int py, int delay)
	{
		// Centres the point, then clamps to the map edges with 18 px tiles; e.g. px 100, viewport
		// 176 gives 12, and a 180 px map clamps it to 4.
		targetX = px - (GameBase.engine.viewport.width/ 2);
		targetY = py - (GameBase.engine.viewport.height/2);
		if (targetX < 0)
		{
			targetX = 0;
		}
		else if ((targetX + GameBase.engine.viewport.width) > (GameBase.mapReader.mapWidth * 18))
		{
			targetX = (GameBase.mapReader.mapWidth * 18) - GameBase.engine.viewport.width;
			// A map narrower than the viewport pins the target to 0.
			if (targetX < 0)
			{
				targetX = 0;
			}
		}
		if (targetY < 0)
		{
			targetY = 0;
		}
		else if ((targetY + GameBase.engine.viewport.height) > (GameBase.mapReader.mapHeight * 18))
		{
			targetY = (GameBase.mapReader.mapHeight * 18) - GameBase.engine.viewport.height;
			if (targetY < 0)
			{
				targetY = 0;
			}
		}
		targetX*=1000;
		targetY*=1000;
		this.delay = delay;
	}
	public final void dispose() {}
	public final void show()
	{
		lastTime = System.currentTimeMillis();
		x = GameBase.engine.viewport.x * 1000;
		y = GameBase.engine.viewport.y * 1000;
		startX = x;
		startY = y;
		phase = 0;
	}
	public final void hide() {}
	public final void pause() {}
	public final void resume() {}
	public final void update()
	{
		switch(phase)
		{
			case 0:
			{
				step();
				break;
			}
			
			case 1:
			{
				onArrive();
				phase++;
			}
			// falls through to wait at the target
			
			case 2:
			{
				// lastTime was set when step reached the target, so delay is measured from
				// arrival.
				if (lastTime + delay < System.currentTimeMillis())
				{
					lastTime = System.currentTimeMillis();
					phase++;
					targetX = startX;
					targetY = startY;
					break;
				}
				break;
			}
			
			case 3:
			{
				step();
				break;
			}
			
			case 4:
			{
				onFinish();
				GameBase.engine.dispatchEvent(new Message(15, null));
				phase++;
				break;
			}
		}
	}
	public abstract void onArrive();
	public abstract void onFinish();
	public final void render() {}
	public final int getX() {return x/1000;}
	public final int getY() {return y/1000;}
	public final void finishMove()
	{
		GameBase.engine.dispatchEvent(new Message(15, null));
		phase = 5;
	}
	private void step()
	{
		long t = System.currentTimeMillis();
		int dt = (int)(t-lastTime);
		int dx = 0;
		int dy = 0;
		if (x < targetX)
		{
			dx = 1;
		}
		else if (x > targetX)
		{
			dx = -1;
		}
		if (y < targetY)
		{
			dy = 1;
		}
		else if (y > targetY)
		{
			dy = -1;
		}
		// Speed is 100 thousandths of a pixel per ms per axis, capped at maxStep; e.g. 30 ms gives
		// 3000, or 3 px.
		int rx = 100 * (dx * dt);
		int ry = 100 * (dy * dt);
		if (Math.abs(rx) > GameBase.maxStep)
		{
			rx = GameBase.maxStep * dx;
		}
		if (Math.abs(ry) > GameBase.maxStep)
		{
			ry = GameBase.maxStep * dy;
		}
		x+=rx;
		y+=ry;
		// Overshoot snaps to the target, so equality below is reached and the phase advances once.
		if (dx==1 && x > targetX)
		{
			x = targetX;
		}
		else if (dx==-1 && x < targetX)
		{
			x = targetX;
		}
		if (dy==1 && y > targetY)
		{
			y = targetY;
		}
		else if (dy==-1 && y < targetY)
		{
			y = targetY;
		}
		if (y == targetY && x == targetX)
		{
			phase++;
		}
		lastTime = System.currentTimeMillis();
	}
}
