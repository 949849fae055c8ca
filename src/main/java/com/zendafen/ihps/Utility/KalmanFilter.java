/*
 * Linear Kalman filter that allocates every matrix once from the two sizes and rewrites them in
 * place on each call. The caller fills stateTransition, measurementMatrix, processNoise,
 * measurementNoise, the initial state and stateCovariance, then writes each new reading into
 * measurement before calling step, which predicts and then corrects. covarianceScratch is shared
 * by predict and update, which works only because they run one after the other.
 */
package com.zendafen.ihps.Utility;

public class KalmanFilter {
	Matrix stateCovariance;
	Matrix measurementMatrix;
	Matrix processNoise;
	Matrix measurementNoise;
	Matrix innovation;
	Matrix state;
	Matrix predictedCovariance;
	Matrix measurement;
	Matrix innovationCovariance;
	Matrix innovationCovarianceInverse;
	Matrix kalmanGain;
	Matrix predictedState;
	Matrix stateTransition;
	Matrix crossCovariance;
	Matrix measurementScratch;
	Matrix covarianceScratch;
	int measurementSize;
	int predictionCount = 0;
	int stateSize;

	/**
	 * For stateSize 4 and measurementSize 2, measurementMatrix is 2x4, kalmanGain 4x2 and
	 * innovationCovariance 2x2, so each update inverts only a 2x2 matrix.
	 */
	public KalmanFilter(int stateSize, int measurementSize) {
		this.stateSize = stateSize;
		this.measurementSize = measurementSize;
		this.stateCovariance = new Matrix(stateSize, stateSize);
		this.measurementMatrix = new Matrix(measurementSize, stateSize);
		this.processNoise = new Matrix(stateSize, stateSize);
		this.measurementNoise = new Matrix(measurementSize, measurementSize);
		this.innovation = new Matrix(measurementSize, 1);
		this.state = new Matrix(stateSize, 1);
		this.predictedCovariance = new Matrix(stateSize, stateSize);
		this.measurement = new Matrix(measurementSize, 1);
		this.innovationCovariance = new Matrix(measurementSize, measurementSize);
		this.innovationCovarianceInverse = new Matrix(measurementSize, measurementSize);
		this.kalmanGain = new Matrix(stateSize, measurementSize);
		this.predictedState = new Matrix(stateSize, 1);
		this.stateTransition = new Matrix(stateSize, stateSize);
		this.crossCovariance = new Matrix(stateSize, measurementSize);
		this.measurementScratch = new Matrix(measurementSize, measurementSize);
		this.covarianceScratch = new Matrix(stateSize, stateSize);
	}

	void update() {
		// innovation first holds measurementMatrix times predictedState, then is overwritten with
		// measurement minus that product, the residual the gain is applied to.
		Matrix.multiply(this.measurementMatrix, this.predictedState, this.innovation);
		Matrix.subtract(this.measurement, this.innovation, this.innovation);
		Matrix.multiplyTransposed(this.predictedCovariance, this.measurementMatrix, this.crossCovariance);
		Matrix.multiply(this.measurementMatrix, this.crossCovariance, this.innovationCovariance);
		Matrix.add(this.innovationCovariance, this.measurementNoise, this.innovationCovariance);
		// innovationCovariance must be invertible, which a positive-definite measurementNoise
		// guarantees.
		Matrix.invert(this.innovationCovariance, this.innovationCovarianceInverse);
		Matrix.multiply(this.crossCovariance, this.innovationCovarianceInverse, this.kalmanGain);
		Matrix.multiply(this.kalmanGain, this.innovation, this.state);
		Matrix.add(this.state, this.predictedState, this.state);
		// covarianceScratch becomes the identity minus gain times measurementMatrix, and the
		// corrected covariance is that times predictedCovariance.
		Matrix.multiply(this.kalmanGain, this.measurementMatrix, this.covarianceScratch);
		Matrix.subtractFromIdentity(this.covarianceScratch);
		Matrix.multiply(this.covarianceScratch, this.predictedCovariance, this.stateCovariance);
	}

	void predict() {
		this.predictionCount++;
		Matrix.multiply(this.stateTransition, this.state, this.predictedState);
		Matrix.multiply(this.stateTransition, this.stateCovariance, this.covarianceScratch);
		Matrix.multiplyTransposed(this.covarianceScratch, this.stateTransition, this.predictedCovariance);
		Matrix.add(this.predictedCovariance, this.processNoise, this.predictedCovariance);
	}

	/**
	 * predict() always runs before update(). Changing this order changes which values update()
	 * reads from predictedState and predictedCovariance.
	 */
	void step() {
		predict();
		update();
	}
}
