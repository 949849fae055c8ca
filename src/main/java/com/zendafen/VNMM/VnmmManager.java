/*
 * Splits route guidance links into two-vertex segments and snaps a coordinate onto the nearest
 * one. loadLinks numbers the segments from 1 in route order and gives each a geodesic length and
 * bearing; matchPoint projects the coordinate onto each segment through nearestOnLink and reports
 * the closest segment's link id, index, bearing and along-route distance. nearestOnLink hands its
 * result back through minDistance, nearestX and nearestY, which matchPoint reads right after each
 * call.
 */
package com.zendafen.VNMM;

import android.location.Location;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.RG.POS;
import com.zendafen.RG.RGInfo;

import java.util.ArrayList;
import java.util.List;

public class VnmmManager{
	private final String tag = "VNMMManager";
	private List<VnmmLink> links;
	private double minDistance;
	private double nearestX;
	private double nearestY;

	public VnmmManager()
	{
		this.minDistance = 1E21d;

		this.links = new ArrayList<VnmmLink>();
	}
	
	/**
	 * Old segments are cleared first, so null or empty input leaves none and returns false.
	 */
	public boolean loadLinks(ArrayList<RGInfo> positions)
	{
		links.clear();
		if (positions == null || positions.size() == 0)
		{
			return false;
		}

		VnmmLink link = null;
		// Numbering spans all positions from 1, so a segment's index is its list position plus
		// one, which matchPoint uses to look links up.
		int linkIndex = 1;

		for (RGInfo position : positions)
		{
			// One segment per consecutive vertex pair, so three vertices give two segments and one
			// vertex gives none.
			for (int i = 0; i < position.getVertex().size()-1; i++)
			{
				float[] degress = new float[2];
				link = new VnmmLink();
				link.setLinkId(position.getLinkID());
				ArrayList<Coord> vertices = new ArrayList<Coord>();
				link.setIndex(linkIndex);

				// Floor index and env code come from the engine's link info, or are -1 when none
				// is returned.
				LinkInfo linkinfo = OMMEngine.getInstance().MMGetLinkInfoAll(position.getLinkID());

				if(linkinfo != null)
				{
					vertices
							.add(new Coord(position.getVertex().get(i).getX(),
									position.getVertex().get(i).getY(),
									linkinfo.floorIndex, linkinfo.nEnvCode
							));

					vertices
							.add(new Coord(position.getVertex().get(i+1).getX(),
									position.getVertex().get(i+1).getY(),
									linkinfo.floorIndex, linkinfo.nEnvCode
							));
				} else
				{
					vertices
							.add(new Coord(position.getVertex().get(i).getX(),
									position.getVertex().get(i).getY(), -1, -1
							));

					vertices
							.add(new Coord(position.getVertex().get(i+1).getX(),
									position.getVertex().get(i+1).getY(), -1, -1
							));

				}

				// Location.distanceBetween takes latitude first, hence Y before X; results hold
				// the distance in metres and the initial bearing in degrees.
				Location.distanceBetween(
						position.getVertex().get(i).getY(),
						position.getVertex().get(i).getX(),
						position.getVertex().get(i+1).getY(),
						position.getVertex().get(i+1).getX(),
						degress);
				
				// E.g. a bearing of -90 becomes 270 before truncation to an int.
				if (degress[1] < 0)
				{
					degress[1] += 360;
				}
			
				link.setVertices(vertices);
				link.setLength(degress[0]);
				link.setDegree((int)degress[1]);
				link.setFloor(position.getVertex().get(i).getFloor());
				
				links.add(link);
				linkIndex++;
			}
		}
		
		for (VnmmLink vnmmlink : links)
		{
			Logger.logDebug(tag, "LinkInfo]ID : " + vnmmlink.getLinkId() + ",VID : " + vnmmlink.getIndex() + ",Len : " + vnmmlink.getLength() + ",Deg : " + vnmmlink.getDegree());
			Logger.logDebugDefault("VNMM LinkInfo]ID : " + vnmmlink.getLinkId() + ",VID : " + vnmmlink.getIndex() + ",Len : " + vnmmlink.getLength() + ",Deg : " + vnmmlink.getDegree());
			
			for (int i=0;i<vnmmlink.getVertices().size();i++)
			{
				Logger.logDebug(tag, "VertexInfo]Lat : " + vnmmlink.getVertices().get(i).y + ",Lon : " + vnmmlink.getVertices().get(i).x + ",floorIndex : " + vnmmlink.getVertices().get(i).floor +",Env : " + vnmmlink.getVertices().get(i).env);
				Logger.logDebugDefault("VNMM VertexInfo]Lat : " + vnmmlink.getVertices().get(i).y + ",Lon : " + vnmmlink.getVertices().get(i).x + ",floorIndex : " + vnmmlink.getVertices().get(i).floor+ ",Env : " + vnmmlink.getVertices().get(i).env);
			}
		}
		
		return true;
	}

	public List<VnmmLink> getLinks() {
		return links;
	}
	
	public void onDestroy() 
	{
		Logger.logDebugDefault("onDestroy VNMM" ); 
		if(links == null){
			links = new ArrayList<VnmmLink>();
			links.clear();
		}else
		links.clear();
	}
	
	/**
	 * Keeps the closest in-range segment; the strict comparison leaves the earlier segment in
	 * place on a tie. Synchronized because nearestOnLink writes shared fields that are read right
	 * after it.
	 */
	public synchronized VnmmPoint matchPoint(Coord position) {
		VnmmPoint vnmmPoint = new VnmmPoint();
		double value = 999999d;
		int lastIndex = -1;

		for (int i = 0; i < this.links.size(); i++) {
			if (nearestOnLink(position.getX(), position.getY(),
					this.links.get(i).getVertices(), -1, 5)) {
				if (value > this.minDistance) {
					float[] distance = new float[2];
					vnmmPoint.setLinkId(this.links.get(i).getLinkId());
					vnmmPoint.setVertexIndex(this.links.get(i).getIndex());
					vnmmPoint.setDegree(this.links.get(i).getDegree());
					vnmmPoint.setPosition(new Coord(this.nearestX, this.nearestY, this.links.get(i).getFloor(), this.links.get(i).getEnv()));

					float dist = 0;

					// Along-route distance sums the lengths of earlier segments and adds the
					// offset from this segment's start. E.g. segment 3 after lengths 10 and 15
					// gives 25 plus that offset.
					for (int j = 1; j < vnmmPoint.getVertexIndex(); j++) {
						dist += this.links.get(j - 1).getLength();
					}
					Location.distanceBetween(
							this.links.get(vnmmPoint.getVertexIndex() - 1).getVertices().get(0).y,
							this.links.get(vnmmPoint.getVertexIndex()	- 1).getVertices().get(0).x,
							vnmmPoint.getPosition().getY(),vnmmPoint.getPosition().getX(), distance);
					vnmmPoint.setDistance(dist + distance[0]);

					value = this.minDistance;
					lastIndex = i;
				}
			}
		}

		// Nothing in range: the input coordinate is returned with link id, index and distance 0.
		if (lastIndex < 0) {
			vnmmPoint.setPosition(position);
			vnmmPoint.setLinkId(0);
			vnmmPoint.setVertexIndex(0);
			vnmmPoint.setDistance(0);
		}

		return vnmmPoint;
	}

	// Projects the point onto each segment and keeps the nearest projection.
	private boolean nearestOnLink(double x, double y, List<Coord> vertices,
			int snapDistance, int divideValue) {
		double minValue = 1E21d;
		this.minDistance = 1E21d;

		// Fewer than two vertices cannot be projected onto.
		if (vertices.size() <= 1) {
			return false;
		}

		for (int i = 0; i < vertices.size() - 1; i++) {

			double startX = vertices.get(i).x;
			double startY = vertices.get(i).y;
			double endX = vertices.get(i + 1).x;
			double endY = vertices.get(i + 1).y;

			// Dot products that tell whether the projection falls before the start or past the
			// end; in either case the nearest point is that end.
			double distance = (endX - startX) * (x - startX) + (endY - startY)
					* (y - startY);
			double distance2 = (startX - endX) * (x - endX) + (startY - endY)
					* (y - endY);

			double x3 = 0, y3 = 0;

			if (distance == 0 || distance < 0) {
				x3 = startX;
				y3 = startY;
			} else if (distance2 == 0 || distance2 < 0) {
				x3 = endX;
				y3 = endY;
			} else {
				// Otherwise the perpendicular foot is where the segment's line meets the
				// perpendicular through the point. E.g. segment (0,0)-(4,4), point (4,0): slopes 1
				// and -1, intercepts 0 and 4, x3 = 4/2 = 2, foot (2,2).
				double slope = (endX == startX) ? 0 : (endY - startY)
						/ (endX - startX);

				double y2 = startY - (slope * startX);

				double slope2 = (slope == 0) ? 0 : (double) -1 / (slope);
				double y4 = y - (slope2 * x);

				double slopeDist = slope - slope2;

				// Equal slopes only arise when both were forced to 0: a horizontal segment
				// projects to startY, a vertical one to startX at the point's own y.
				if (slopeDist == 0) {
					if (startY == endY) {
						x3 = x;
						y3 = (slope * startX) + y2;
					} else {
						x3 = startX;
						y3 = (slope * startX) + y4;
					}
				} else {
					x3 = (y4 - y2) / (slopeDist);
					y3 = y2 + (slope * x3);
				}
				
			}

			distance = Math.sqrt(Math.pow(x3 - x, 2) + Math.pow(y3 - y, 2));

			if (divideValue > 0) {
				distance = distance / (double) divideValue;
			}

			if (distance <= minValue) {
				this.nearestX = x3;
				this.nearestY = y3;
				minValue = distance;
				this.minDistance = minValue;
			}
		}

		// With divideValue 5, a raw distance of 8 scales to 1.6 and matches; 12 scales to 2.4 and
		// does not.
		return (boolean) ((this.minDistance <= 2) ? true : false);
	}
}
